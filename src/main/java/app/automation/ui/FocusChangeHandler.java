/*
 * Syncs the owning dialog's seek bar from the typed count only once the field loses focus, never
 * while it keeps focus.
 */
package app.automation.ui;

import android.view.View;

class FocusChangeHandler implements View.OnFocusChangeListener {
    final BulkFollowDialog owner;

    FocusChangeHandler(BulkFollowDialog bulkFollowDialog) {
        owner = bulkFollowDialog;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.setSeekProgress(owner.parseCount(owner.countInput));
        }
    }
}
