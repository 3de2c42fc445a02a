package app.automation.ui;

import android.widget.CompoundButton;

/**
 * Only restyles the likes switch; it has no settings layout to toggle.
 */
class LikesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchFollowDialog owner;

    LikesCheckListener(SearchFollowDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        SearchFollowDialog.access$3400(this.owner, this.owner.likesSwitch, isChecked);
    }
}
