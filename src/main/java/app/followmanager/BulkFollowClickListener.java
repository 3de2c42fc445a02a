/*
 * Dialog button handler that starts the owner's unblock-all run. If the session preferences say a
 * bulk-follow preparation is already running for the current user's pk, it shows a message and
 * starts nothing.
 */
package app.followmanager;

import android.content.DialogInterface;

import app.util.SessionPrefs;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

class BulkFollowClickListener implements DialogInterface.OnClickListener {
    final BulkUnfollowService owner;

    BulkFollowClickListener(BulkUnfollowService owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        final SessionPrefs prefs = SessionPrefs.getInstance(this.owner.activity);
        if (prefs.isBulkFollowPrepareRunning(this.owner.currentUser.getPk())) {
            this.owner.showMessage(owner.activity.getString(R.string.bulkFollowAlreadyInProgress));
        } else {
            ((MaterialActivity) this.owner.activity).onBulkOperationEvent(10);
            // Event 10 goes to the activity first, before startUnblockAll is called.
            this.owner.startUnblockAll();
        }
    }
}
