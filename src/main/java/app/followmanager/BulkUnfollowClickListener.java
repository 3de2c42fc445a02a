/*
 * Dialog button handler that starts the owner's cancel-all-follow-requests run. If a bulk-follow
 * preparation is already running for the current user's pk, it shows a message instead.
 */
package app.followmanager;

import android.content.DialogInterface;

import app.util.SessionPrefs;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

class BulkUnfollowClickListener implements DialogInterface.OnClickListener {
    final BulkUnfollowService owner;

    BulkUnfollowClickListener(BulkUnfollowService owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        SessionPrefs prefs = SessionPrefs.getInstance(owner.activity);
        // This is the same preparation flag the unblock-all handler checks, so either run is
        // refused while that preparation is active.
        if (prefs.isBulkFollowPrepareRunning(owner.currentUser.getPk())) {
            owner.showMessage(owner.activity.getString(R.string.bulkFollowAlreadyInProgress));
        } else {
            ((MaterialActivity) owner.activity).onBulkOperationEvent(10);
            owner.startCancelFollowRequestAll();
        }
    }
}
