/*
 * When the follow interval field loses focus, its text is parsed and passed to
 * clampFollowInterval; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class UnfollowersFocusListener implements android.view.View.OnFocusChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    UnfollowersFocusListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            int i = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followIntervalInput);
            settingsPagerAdapter.clampFollowInterval(i);
        }
    }
}
