/*
 * When the count field fires any editor action, reparses its text and pushes that number onto the
 * owning dialog's seek bar.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class EditorActionHandler implements TextView.OnEditorActionListener {
    final BulkFollowDialog owner;

    EditorActionHandler(BulkFollowDialog bulkFollowDialog) {
        owner = bulkFollowDialog;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.setSeekProgress(owner.parseCount(owner.countInput));
        return true;
    }
}
