/*
 * Dialog button handler that only cancels the dialog it was clicked in; the click never uses the
 * stored owner.
 */
package app.followmanager;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final BulkUnfollowService owner;

    CancelClickListener(BulkUnfollowService owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
