/*
 * Asks for confirmation before a remove-all action. It shows a dialog whose yes and no buttons are
 * handled by ClearConfirmListener and DeleteDialogCancelListener, and both are given this object
 * so they can reach the adapter.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.View;

import tr.net.lorlabex.instagram.R;

class DeleteDialogOwner implements View.OnClickListener {

    final AutoCommentPagerAdapter owner;

    DeleteDialogOwner(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        String message = owner.activity.getString(R.string.removeAllActionConfirmation);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(owner.activity);
        // The dialog is not cancelable, so back or an outside tap cannot dismiss it; only yes or
        // no closes it.
        alertDialogBuilder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(owner.activity.getString(R.string.yes), new ClearConfirmListener(this))
                .setNegativeButton(owner.activity.getString(R.string.no), new DeleteDialogCancelListener(this));
        AlertDialog diag = alertDialogBuilder.create();
        diag.show();
    }
}
