/*
 * Writes one list of the current account to a new Drive file. backup reads the users and builds
 * the file title on the calling thread, then one task chain creates the contents, writes the JSON
 * into them and creates the file. The outcome comes back through the activity's message or warning
 * banner, named with the list's label.
 */
package tr.net.lorlabex.instagram.activity;

import android.util.Log;

import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.gson.Gson;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * The backup half of the backup and restore page: the list of listType of the current account is
 * written to a new Drive file as a JSON array of its users, the form DateUtils.restoreList reads
 * back (DriveRestoreDialogListener).
 */
class DriveBackup {
    final MaterialActivity activity;

    DriveBackup(MaterialActivity activity) {
        this.activity = activity;
    }

    void backup(final int listType) {
        final String listName = activity.getString(activity.getListNameResId(listType));
        final String pk = activity.currentUser.getPk();
        final List<User> users = readList(pk, listType);
        // The title is key, username, yyyyMMdd and HHmmss joined by underscores plus .json, so
        // type 11 starts with white-list_; Locale.US keeps the digits ASCII whatever the device
        // locale.
        final String title = listKey(listType) + "_" + activity.currentUser.getUsername() + "_"
                + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".json";
        final DriveResourceClient client = activity.getDriveResourceClient();
        client.createContents().continueWithTask(task -> {
            DriveContents contents = task.getResult();
            // Closing the writer flushes its buffer into the contents before createFile commits
            // them; without the close the file could lose the end of the JSON.
            try (Writer writer = new OutputStreamWriter(contents.getOutputStream(), StandardCharsets.UTF_8)) {
                writer.write(new Gson().toJson(users));
            }
            return client.createFile(new MetadataChangeSet.Builder().setTitle(title).build(), contents);
        }).addOnSuccessListener(file ->
                activity.showMessage(activity.getString(R.string.packsBackupDone, listName, file.getFile().getName())))
          .addOnFailureListener(e -> {
              Log.e("InstagramAnalysis", "Unable to write backup", e);
              activity.showWarning(activity.getString(R.string.packsBackupFailed, listName));
          });
    }

    /** The whole list, oldest entry first. */
    private List<User> readList(String pk, int listType) {
        // Type 16 is read through the filter query; every other type goes to queryUsers with the
        // key listKey gives it.
        if (listType == 16) {
            return activity.database.getUsersByFilter(pk, "waiting-to-be-followed", 0, Integer.MAX_VALUE, false, "", false, false);
        }
        return activity.database.queryUsers(pk, listKey(listType), 1, 0, Integer.MAX_VALUE, "", false, false);
    }

    private static String listKey(int listType) {
        switch (listType) {
            case 11: return "white-list";
            case 23: return "black";
            case 16: return "waiting-to-be-followed";
            case 13: return "waiting-to-be-unfollowed";
            case 19: return "waiting-to-be-blocked";
            // Any type not matched, such as 20, falls to the unblocked key, the same default
            // getListNameResId uses for its label, so label and file key agree.
            default: return "waiting-to-be-unblocked";
        }
    }
}
