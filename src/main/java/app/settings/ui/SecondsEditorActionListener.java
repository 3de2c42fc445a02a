/*
 * On an editor action in the like-comment interval field, parses its text through the settings
 * adapter and passes the number to clampLikeCommentInterval; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SecondsEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    SecondsEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.likeCommentIntervalInput);
        settingsPagerAdapter.clampLikeCommentInterval(j);
        return true;
    }
}
