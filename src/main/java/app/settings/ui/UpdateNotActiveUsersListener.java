/*
 * Saves the update-not-active-users switch. Each toggle redraws the switch thumb and stores the
 * new checked state as "true" or "false" under the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class UpdateNotActiveUsersListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;

    UpdateNotActiveUsersListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.updateNotActiveUsersSwitch, isChecked);
        owner.settingsStore.setParameter(owner.loggedInUserId, "UPDATE_NOT_ACTIVE_USERS", String.valueOf(isChecked));
    }
}
