/*
 * When the follow amount field loses focus, its text is parsed and passed to clampFollowAmount;
 * gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class FollowersFocusListener implements android.view.View.OnFocusChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    FollowersFocusListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            int i = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followAmountInput);
            settingsPagerAdapter.clampFollowAmount(i);
        }
    }
}
