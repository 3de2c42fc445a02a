/*
 * Click listener whose only effect is to set the owner's loadEnabled flag, which SearchTextWatcher
 * checks before starting a search.
 */
package app.automation.ui;

import android.view.View;

class EnableSearchClickListener implements View.OnClickListener {
    final FollowFragment owner;


    EnableSearchClickListener(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        owner.loadEnabled = true;
    }
}
