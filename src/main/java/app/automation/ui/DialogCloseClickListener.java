/*
 * Closes BulkOperationDialog on click without running any operation.
 */
package app.automation.ui;

import android.view.View;

class DialogCloseClickListener implements View.OnClickListener {
    final BulkOperationDialog owner;

    DialogCloseClickListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
