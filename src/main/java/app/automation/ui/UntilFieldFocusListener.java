/*
 * When BulkOperationDialog's until field loses focus, its parsed value is applied as the until
 * progress; gaining focus does nothing.
 */
package app.automation.ui;

import android.view.View;

class UntilFieldFocusListener implements View.OnFocusChangeListener {
    final BulkOperationDialog owner;

    UntilFieldFocusListener(BulkOperationDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.setUntilProgress(owner.parseValue(owner.untilEditText));
        }
    }
}
