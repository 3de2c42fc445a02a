/*
 * On an editor action in the like-comment amount field, parses its text through the settings
 * adapter and hands the number to clampLikeCommentAmount; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class DelayEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    DelayEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.likeCommentAmountInput);
        settingsPagerAdapter.clampLikeCommentAmount(j);
        return true;
    }
}
