package app.automation.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final FollowFragment owner;


    SearchClickListener(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        // Delegates to owner.searchLocations; the listener keeps no state.
        owner.searchLocations();
    }
}
