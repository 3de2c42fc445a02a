/*
 * Flips a working-hour toggle view: it reads the view's current state, sets the opposite and
 * stores ON or OFF. The key comes from the view's tag through DateUtils.toSettingKey, scoped by
 * the current user's pk.
 */
package app.settings.ui;

import android.view.View;

import app.util.DateUtils;

class PrivacyToggleClickListener implements android.view.View.OnClickListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    PrivacyToggleClickListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onClick(View view) {
        boolean flag = settingsPagerAdapter.isWorkingHourEnabled(view);
        settingsPagerAdapter.setWorkingHourState(view, !flag);
        // The tag must be a String, or the cast throws.
        String s1 = DateUtils.toSettingKey((String)view.getTag());
        String s2;
        // flag is the old state, so the stored value is the new one: enabled before gives OFF.
        if (flag)
            s2 = "OFF";
        else
            s2 = "ON";
        settingsPagerAdapter.settingsStore.setParameter(settingsPagerAdapter.currentUser.getPk(), s1, s2);
    }
}
