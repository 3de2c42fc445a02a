/*
 * Keeps the followers-count switch in step with its checked state: the thumb tint follows
 * isChecked, and followersCountLayout is shown when checked and set to GONE when unchecked.
 */
package app.automation.ui;

import android.view.View;
import android.widget.CompoundButton;

class FollowersCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearchFollowDialog owner;

    FollowersCheckListener(SearchFollowDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.owner.applySwitchThumb(this.owner.followersCountSwitch, isChecked);
        this.owner.followersCountLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
