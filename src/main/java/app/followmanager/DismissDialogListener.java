/*
 * Button listener that cancels the dialog it is attached to, ignoring which button was pressed.
 */
package app.followmanager;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    DismissDialogListener(BulkUnfollowService owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private final BulkUnfollowService owner;
}
