/*
 * Restores a saved list from a Drive file once the user confirms. It shows a progress dialog,
 * opens the file read-only and, when the open task completes, restores the list of the given type
 * for the current user from the file's stream. It reports either success or a content mismatch,
 * then discards the contents. A failure while opening or restoring reaches the failure listener,
 * which logs it, closes the progress dialog and shows a read-failed message.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.tasks.Task;

import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;

class DriveRestoreDialogListener implements DialogInterface.OnClickListener {
    
    final MaterialActivity activity;
    final DriveFile file;
    final int listType;

    DriveRestoreDialogListener(MaterialActivity activity, DriveFile file, int listType) {
        this.activity = activity;
        this.file = file;
        this.listType = listType;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        final ProgressDialog progressDialog = activity.createProgressDialog(activity.getString(R.string.restoreOperationInProgress));
        progressDialog.show();
        Task<DriveContents> openFileTask = activity.getDriveResourceClient().openFile(file, DriveFile.MODE_READ_ONLY);
        openFileTask.continueWithTask(task -> {
            // getResult throws when the open task failed, so the chained task fails and the
            // failure listener below runs instead.
            DriveContents driveContents = task.getResult();
            boolean success = DateUtils.restoreList(activity.database, driveContents.getInputStream(),
                    listType, activity.currentUser.getPk(), file.getFile().getName());
            // A false result is reported as file content that does not match the list.
            if (success) {
                activity.showMessage(activity.getString(R.string.listIsRestored, activity.getString(activity.getListNameResId(listType))));
            } else {
                activity.showMessage(activity.getString(R.string.selectedFileContentNotMatching));
            }
            progressDialog.dismiss();
            // Discarding closes the contents without committing changes; the returned task becomes
            // the result of the whole chain.
            return activity.getDriveResourceClient().discardContents(driveContents);
        })
        .addOnFailureListener(e -> {
            Log.e("InstagramAnalysis", "Unable to read contents", e);
            progressDialog.dismiss();
            activity.showMessage(activity.getString(R.string.backupFileReadFailed));
        });
    }
    
}
