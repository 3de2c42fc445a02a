/*
 * Saves the not-active-users notification switch. Each toggle redraws the switch thumb, then
 * stores the checked state as a "true"/"false" string for the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class ShowNotActiveUsersListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;

    ShowNotActiveUsersListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.notActiveUsersSwitch, isChecked);
        owner.settingsStore.setParameter(owner.loggedInUserId, "SHOW_NOT_ACTIVE_USERS_NOTIFICATION", String.valueOf(isChecked));
    }
}
