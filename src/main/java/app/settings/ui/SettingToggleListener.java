/*
 * Dialog click listener that stores the auto-unfollow flag it was built with for the owner
 * adapter's logged-in user, whichever dialog button was pressed. It reaches the settings store
 * through the owner's settingsPagerAdapter field.
 */
package app.settings.ui;

import android.content.DialogInterface;

class SettingToggleListener implements DialogInterface.OnClickListener {
    final AutoUnfollowSwitchListener owner;
    final boolean enabled;

    SettingToggleListener(AutoUnfollowSwitchListener autoUnfollowSwitchListener, boolean enabled) {
        this.owner = autoUnfollowSwitchListener;
        this.enabled = enabled;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.settingsPagerAdapter.settingsStore.setAutoUnfollow(this.owner.settingsPagerAdapter.loggedInUserId, this.enabled);
    }
}
