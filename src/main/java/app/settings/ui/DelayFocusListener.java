/*
 * When the like-comment amount field loses focus, its text is parsed and passed to
 * clampLikeCommentAmount; gaining focus leaves everything unchanged.
 */
package app.settings.ui;

import android.view.View;

class DelayFocusListener implements android.view.View.OnFocusChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    DelayFocusListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onFocusChange(View view, boolean flag) {
        if (!flag) {
            int i = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.likeCommentAmountInput);
            settingsPagerAdapter.clampLikeCommentAmount(i);
        }
    }
}
