/*
 * Dialog button listener that cancels its dialog on click, whatever button value arrives in which.
 */
package app.followmanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    CancelDialogListener(BulkUnfollowService owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private final BulkUnfollowService owner;
}
