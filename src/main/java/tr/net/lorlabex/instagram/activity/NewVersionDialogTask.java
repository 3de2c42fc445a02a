package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;

import tr.net.lorlabex.instagram.R;

/**
 * Shows the 'new version' dialog on the UI thread: its update button and its message open the
 * store page of this app's package.
 */
class NewVersionDialogTask implements Runnable {
    final Context activity;
    final PackageInfo packageInfo;

    NewVersionDialogTask(Context activity, PackageInfo packageInfo) {
        this.activity = activity;
        this.packageInfo = packageInfo;
    }

    @Override
    public void run() {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.mainNewVersionAvailable)
                .setPositiveButton(R.string.mainUpdateApp, new StoreOpenDialogListener(this))
                .setNegativeButton(R.string.mainLater, null)
                .create();
        dialog.show();
        dialog.findViewById(android.R.id.message).setOnClickListener(new StoreOpenClickListener(this));
    }
}
