/*
 * Keeps the lost-followers switch and its stored notification setting in step: each toggle
 * restyles the switch thumb, then saves the new state for the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class LostFollowedByToggleListener implements CompoundButton.OnCheckedChangeListener {

    LostFollowedByToggleListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    final SettingsPagerAdapter owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.lostFollowedBySwitch, isChecked);

        owner.settingsStore.setShowLostFollowedBysNotif(owner.loggedInUserId, isChecked);

    }

}
