package app.automation.ui;

import android.widget.CompoundButton;

/**
 * Only restyles the mutual-accounts switch; it has no settings layout to toggle.
 */
class LikesCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchFollowDialog owner;

    LikesCheckListener(SearchFollowDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.applySwitchThumb(this.owner.mutualAccountsSwitch, isChecked);
    }
}
