/*
 * Keeps the user-engagement notification switch and its stored setting in step: each toggle
 * restyles the switch thumb, then saves the new state for the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class UserEngagementNotifToggleListener implements CompoundButton.OnCheckedChangeListener {

    UserEngagementNotifToggleListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    final SettingsPagerAdapter owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.notificationUserEngagementSwitch, isChecked);

        owner.settingsStore.setShowUserEngagementsNotif(owner.loggedInUserId, isChecked);

    }

}
