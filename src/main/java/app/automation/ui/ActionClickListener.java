/*
 * Click listener that opens the owning UserFilterFragment's filter dialog through
 * showFilterDialog; it keeps no state of its own.
 */
package app.automation.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final UserFilterFragment owner;

    ActionClickListener(UserFilterFragment owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.owner.showFilterDialog();
    }
}
