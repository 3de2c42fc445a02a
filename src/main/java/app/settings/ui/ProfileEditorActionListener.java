/*
 * On an editor action in the follow amount field, parses its text through the settings adapter and
 * passes the number to clampFollowAmount; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class ProfileEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    ProfileEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followAmountInput);
        settingsPagerAdapter.clampFollowAmount(j);
        return true;
    }
}
