/*
 * Commits BulkOperationDialog's "from" value once fromEditText loses focus, through parseValue and
 * setFromProgress; gaining focus changes nothing.
 */
package app.automation.ui;

import android.view.View;

class FromFocusListener implements View.OnFocusChangeListener {
    final BulkOperationDialog dialog;

    FromFocusListener(BulkOperationDialog bulkOperationDialog) {
        this.dialog = bulkOperationDialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.dialog.setFromProgress(this.dialog.parseValue(this.dialog.fromEditText));
        }
    }
}
