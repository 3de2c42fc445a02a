package app.automation.ui;

import android.view.LayoutInflater;
import android.view.View;

class ShowSearchClickListener implements View.OnClickListener {
    final FollowFragment owner;


    ShowSearchClickListener(FollowFragment ownerInput) {
        owner = ownerInput;
    }

    @Override
    public void onClick(View view) {
        // The inflater comes from owner.activity, so that must be set before a click.
        owner.addCommentLayout(LayoutInflater.from(owner.activity), true);
    }
}
