/*
 * On any editor action, reads fromEditText through BulkOperationDialog.parseValue and passes the
 * number to setFromProgress. It returns true so the action is consumed.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FromEditorActionListener implements TextView.OnEditorActionListener {
    final BulkOperationDialog dialog;

    FromEditorActionListener(BulkOperationDialog bulkOperationDialog) {
        this.dialog = bulkOperationDialog;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        this.dialog.setFromProgress(this.dialog.parseValue(this.dialog.fromEditText));
        return true;
    }
}
