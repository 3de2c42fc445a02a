/*
 * Dialog button handler that ignores which button was pressed and calls the owner's runAsync with
 * its stored index and action plus the owner's userId.
 */
package app.followmanager;

import android.content.DialogInterface;

class ActionClickListener implements DialogInterface.OnClickListener {
    final BulkUnfollowService owner;
    final int index;
    final String action;

    ActionClickListener(BulkUnfollowService owner, int index, String action) {
        this.owner = owner;
        this.index = index;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // userId is read from the owner when the click happens, not when the listener is built.
        owner.runAsync(this.index, this.action, owner.userId);
    }
}
