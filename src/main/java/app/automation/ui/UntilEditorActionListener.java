/*
 * On any editor action, reads untilEditText through BulkOperationDialog.parseValue and passes the
 * number to setUntilProgress. It returns true so the action is consumed.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class UntilEditorActionListener implements TextView.OnEditorActionListener {
    final BulkOperationDialog dialog;

    UntilEditorActionListener(BulkOperationDialog bulkOperationDialog) {
        this.dialog = bulkOperationDialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        this.dialog.setUntilProgress(this.dialog.parseValue(this.dialog.untilEditText));
        return true;
    }
}
