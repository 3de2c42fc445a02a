/*
 * Handles a click on the dialog's OK button. It first stores the parsed count input as the seek
 * progress, then asks for confirmation in a non-cancelable AlertDialog. The yes button hands off
 * to BulkFollowConfirmListener and the no button to CancelClickListener; both are built with this
 * listener so they can reach the owning dialog.
 */
package app.automation.ui;

import android.app.AlertDialog;
import android.view.View;

import tr.net.lorlabex.instagram.R;

/**
 * listener class for ok button
 */
class BulkFollowButtonListener implements View.OnClickListener
{
    final BulkFollowDialog owner;

    BulkFollowButtonListener(BulkFollowDialog bulkFollowDialog)
    {
        this.owner = bulkFollowDialog;
    }

    @Override
    public void onClick(View view)
    {
        this.owner.setSeekProgress(this.owner.parseCount(this.owner.countInput));

        // owner.limit is read only after setSeekProgress has been called with the parsed count.
        // The waiting-list title is lowercased to fit inside the sentence.
        String message = this.owner.activity.getString(R.string.bulkFollowConfirmation, owner.limit, this.owner.activity.getString(R.string.waitingToBeFollowedTitle).toLowerCase());
        AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);

        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(this.owner.activity.getString(R.string.yes), new BulkFollowConfirmListener(this))
                .setNegativeButton(this.owner.activity.getString(R.string.no), new CancelClickListener(this));

        AlertDialog alert = builder.create();

        alert.show();
    }
}
