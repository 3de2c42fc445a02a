/*
 * Shows an alert dialog on the owner's activity, with the stored key as its message and a single
 * neutral OK button.
 */
package app.followmanager;

import android.app.AlertDialog;

import tr.net.lorlabex.instagram.R;

class MessageDialogRunnable implements Runnable {
    final BulkUnfollowService owner;
    final String key;

    MessageDialogRunnable(BulkUnfollowService owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setMessage(key);
        // A null listener means the button only closes the dialog.
        builder.setNeutralButton(owner.activity.getString(R.string.ok), null);
        builder.create().show();
    }
}
