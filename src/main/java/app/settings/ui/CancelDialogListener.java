/*
 * Handles the cancel button of a dialog raised by the auto-unfollow switch. It closes the dialog
 * and puts the switch back to the saved auto-unfollow state.
 */
package app.settings.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final AutoUnfollowSwitchListener owner;

    CancelDialogListener(AutoUnfollowSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();

        // The stored value is read again instead of simply unchecking the switch, so the user's
        // tap is undone in either direction.
        boolean autoUnfollowDefaultSetting = owner.settingsPagerAdapter.settingsStore.isAutoUnfollowActive(owner.settingsPagerAdapter.loggedInUserId);
        owner.settingsPagerAdapter.autoUnfollowSwitch.setChecked(autoUnfollowDefaultSetting);
    }
}
