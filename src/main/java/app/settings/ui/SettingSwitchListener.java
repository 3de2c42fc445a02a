/*
 * Generic switch handler: each instance carries the switch to restyle and the settings key to
 * write. On each change it updates that switch's thumb and stores true or false under the key for
 * the logged-in user id.
 */
package app.settings.ui;

import android.widget.CompoundButton;
import android.widget.Switch;

class SettingSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;
    final String settingKey;
    final Switch toggle;

    SettingSwitchListener(SettingsPagerAdapter settingspageradapter, Switch switch1, String s) {
        settingsPagerAdapter = settingspageradapter;
        toggle = switch1;
        settingKey = s;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Restyles the stored switch, not the compound button the callback receives.
        settingsPagerAdapter.setSwitchThumb(toggle, flag);
        settingsPagerAdapter.settingsStore.setParameter(settingsPagerAdapter.loggedInUserId, settingKey, String.valueOf(flag));
    }
}
