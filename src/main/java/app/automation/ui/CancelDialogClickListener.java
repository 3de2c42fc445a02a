/*
 * Negative-button handler of the bulk confirmation dialog; it cancels the dialog and runs no bulk
 * action.
 */
package app.automation.ui;

import android.content.DialogInterface;

class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final BulkActionClickListener owner;

    CancelDialogClickListener(BulkActionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
