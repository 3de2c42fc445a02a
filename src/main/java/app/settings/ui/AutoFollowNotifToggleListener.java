/*
 * Keeps the auto-follow notification switch and its stored setting in step: on each toggle it
 * restyles the switch thumb, then saves the new state for the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class AutoFollowNotifToggleListener implements CompoundButton.OnCheckedChangeListener {

    AutoFollowNotifToggleListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    final SettingsPagerAdapter owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.notificationAutoFollowSwitch, isChecked);

        owner.settingsStore.setShowAutoFollowedsNotif(owner.loggedInUserId, isChecked);

    }

}
