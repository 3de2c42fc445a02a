/*
 * Handles the positive button of the remove-all confirmation: it reaches the pager adapter through
 * the dialog owner and calls its saveCurrentPageList.
 */
package app.settings.ui;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener {

    ClearConfirmListener(DeleteDialogOwner owner) {
        this.owner = owner;
    }

    final DeleteDialogOwner owner;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.owner.saveCurrentPageList();
    }

}
