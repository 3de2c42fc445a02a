/*
 * On an editor action in the unfollow amount field, parses its text through the settings adapter
 * and passes the number to clampUnfollowAmount; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class DurationEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    DurationEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.unfollowAmountInput);
        settingsPagerAdapter.clampUnfollowAmount(j);
        return true;
    }
}
