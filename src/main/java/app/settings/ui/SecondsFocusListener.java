/*
 * When the like-comment interval field loses focus, its text is parsed and passed to
 * clampLikeCommentInterval; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class SecondsFocusListener implements android.view.View.OnFocusChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    SecondsFocusListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            int i = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.likeCommentIntervalInput);
            settingsPagerAdapter.clampLikeCommentInterval(i);
        }
    }
}
