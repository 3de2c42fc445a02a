/*
 * Passes every click on its view to the dialog's validateAndStart.
 */
package app.automation.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final SearchFollowDialog owner;

    ConfirmClickListener(SearchFollowDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.validateAndStart();
    }
}
