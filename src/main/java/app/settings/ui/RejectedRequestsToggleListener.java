/*
 * Keeps the rejected-follow-requests switch and its stored setting in step: each toggle restyles
 * the thumb, then saves "true" or "false" under SHOW_REJECTED_FOLLOW_REQUESTS for the logged-in
 * user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class RejectedRequestsToggleListener implements CompoundButton.OnCheckedChangeListener {

    RejectedRequestsToggleListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    final SettingsPagerAdapter owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.rejectedFollowRequestsSwitch, isChecked);

        owner.settingsStore.setParameter(owner.loggedInUserId, "SHOW_REJECTED_FOLLOW_REQUESTS", String.valueOf(isChecked));

    }

}
