/*
 * On an editor action in the follow interval field, parses its text through the settings adapter
 * and passes the number to clampFollowInterval; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FollowersEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    FollowersEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followIntervalInput);
        settingsPagerAdapter.clampFollowInterval(j);
        return true;
    }
}
