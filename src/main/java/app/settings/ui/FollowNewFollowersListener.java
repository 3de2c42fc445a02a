/*
 * Handles the follow-new-followers switch, gated by a flag fixed at construction. When the flag is
 * set, a toggle redraws the thumb and saves the checked state under the logged-in user. Turning
 * the switch on also saves the current date as the activation date. When the flag is clear, the
 * switch is forced back off and, if the host activity is a MaterialActivity, an awareness notice
 * is shown instead.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.util.DateUtils;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

class FollowNewFollowersListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;
    final boolean enabled;

    FollowNewFollowersListener(SettingsPagerAdapter owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (enabled) {
            owner.setSwitchThumb(owner.autoFollowSwitch, isChecked);
            owner.settingsStore.setParameter(owner.loggedInUserId, "FOLLOW_NEW_FOLLOWERS", String.valueOf(isChecked));

            if (isChecked) {
                // The date is written only on switching on, so switching off leaves the last
                // activation date in place.
                owner.settingsStore.setParameter(owner.loggedInUserId, "FOLLOW_NEW_FLW_ACT_DATE", DateUtils.getCurrentDate());
            }
        } else {
            owner.autoFollowSwitch.setChecked(false);

            if (owner.activity != null && owner.activity instanceof MaterialActivity) {
                ((MaterialActivity) owner.activity).showAwareness("awareness_1");
            }
        }
    }
}
