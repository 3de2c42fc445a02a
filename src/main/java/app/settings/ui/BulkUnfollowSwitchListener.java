/*
 * Keeps the bulk-unfollow switch and the settings store in step: each change restyles the switch
 * thumb through the settings adapter, then stores true or false under BULK_UNFOLLOW_ACTIVE for the
 * logged-in user id.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class BulkUnfollowSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    BulkUnfollowSwitchListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        settingsPagerAdapter.setSwitchThumb(settingsPagerAdapter.bulkUnfollowSwitch, flag);
        settingsPagerAdapter.settingsStore.setParameter(settingsPagerAdapter.loggedInUserId, "BULK_UNFOLLOW_ACTIVE", String.valueOf(flag));
    }
}
