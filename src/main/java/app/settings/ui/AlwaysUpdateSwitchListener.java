/*
 * Keeps the always-update switch and the settings store in step: each check change first restyles
 * the switch thumb through the shared settings adapter, then stores the new state as the text true
 * or false under the logged-in user id.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class AlwaysUpdateSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    AlwaysUpdateSwitchListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        settingsPagerAdapter.setSwitchThumb(settingsPagerAdapter.alwaysUpdateSwitch, flag);
        settingsPagerAdapter.settingsStore.setParameter(settingsPagerAdapter.loggedInUserId, "ALWAYS_UPDATE_FROM_INSTAGRAM", String.valueOf(flag));
    }
}
