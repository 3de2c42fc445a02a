/*
 * On an editor action in the follow-followings threshold field, parses the field's text through
 * the settings adapter and passes the number to its clamp method; returning true marks the action
 * as consumed.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class BlockedEditorActionListener implements TextView.OnEditorActionListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    BlockedEditorActionListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent) {
        int j = settingsPagerAdapter.parseIntOrDefault(settingsPagerAdapter.followFollowingsThresholdInput);
        settingsPagerAdapter.clampFollowThreshold(j);
        return true;
    }
}
