/*
 * Runs when the user confirms the bulk follow. If session prefs already mark a bulk-follow
 * preparation as running for the dialog user's pk, it only shows an already-in-progress message.
 * Otherwise it sends handler message 10 and starts the bulk follow. In both cases the owning
 * dialog is dismissed afterwards.
 */
package app.automation.ui;

import android.content.DialogInterface;

import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;

/**
 * listener for dialog ok click event
 */
class BulkFollowConfirmListener implements DialogInterface.OnClickListener
{
    final BulkFollowButtonListener owner;

    BulkFollowConfirmListener(BulkFollowButtonListener listener)
    {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if(SessionPrefs.getInstance(this.owner.owner.activity).isBulkFollowPrepareRunning(this.owner.owner.user.getPk())) {
            this.owner.owner.showMessage(this.owner.owner.activity.getString(R.string.bulkFollowAlreadyInProgress));
        } else {
            this.owner.owner.sendHandlerMessage(10);
            this.owner.owner.startBulkFollow();
        }

        this.owner.owner.dismiss();
    }
}
