/*
 * Click listener that passes each click to the owning fragment's toggleSummary, handing over the
 * view fixed at construction rather than the clicked view.
 */
package app.automation.ui;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final UserListFragment owner;
    final View target;


    ButtonClickListener(UserListFragment ownerInput, View input) {
        owner = ownerInput;
        target = input;
    }

    @Override
    public void onClick(View view) {
        owner.toggleSummary(target);
    }
}
