package app.automation.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final FollowFragment owner;


    SearchClickListener(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        // The follow button runs the screen's checks and starts the follow task; the listener keeps
        // no state.
        owner.validateAndStart();
    }
}
