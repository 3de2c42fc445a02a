/*
 * When the follow-followings threshold field loses focus, its text is parsed and passed to the
 * adapter's clamp method; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class BlockedFocusListener implements android.view.View.OnFocusChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    BlockedFocusListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            int i = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followFollowingsThresholdInput);
            settingsPagerAdapter.clampFollowThreshold(i);
        }
    }
}
