/*
 * Guards the auto-unfollow switch with a flag fixed at construction. When the flag is false, any
 * attempt to turn the switch on is undone, and an awareness screen is shown if the hosting
 * activity is a MaterialActivity. When the flag is true, the thumb is updated. If the new state
 * differs from the value the settings store reports, a non-cancelable yes/no dialog opens. Its
 * buttons are handled by SettingToggleListener, which receives the new state, and
 * CancelDialogListener.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

class AutoUnfollowSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;
    /**
     * Never changes after construction and decides which of the two branches every change takes.
     */
    final boolean active;

    AutoUnfollowSwitchListener(SettingsPagerAdapter settingspageradapter, boolean flag) {
        settingsPagerAdapter = settingspageradapter;
        active = flag;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // When the feature is unavailable the switch stays off and the awareness screen is shown.
        if (!active) {
            if (!flag)
                return;
            // Unchecking here fires this listener again with false, and the early return above
            // absorbs that call.
            settingsPagerAdapter.autoUnfollowSwitch.setChecked(false);
            if (settingsPagerAdapter.activity != null && (settingsPagerAdapter.activity instanceof MaterialActivity))
                ((MaterialActivity)settingsPagerAdapter.activity).showAwareness("awareness_1");
            return;
        }
        settingsPagerAdapter.setSwitchThumb(settingsPagerAdapter.autoUnfollowSwitch, flag);
        // No dialog opens when the switch already matches the stored value, so setting it to its
        // saved state stays silent.
        if (settingsPagerAdapter.settingsStore.isAutoUnfollowActive(settingsPagerAdapter.loggedInUserId) != flag) {
            int i;
            if (!flag)
                i = R.string.autoUnfollowDisabledWarning;
            else
                i = R.string.autoUnfollowActiveWarning;
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsPagerAdapter.activity);
            builder.setMessage(settingsPagerAdapter.activity.getString(i)).setCancelable(false).setPositiveButton(settingsPagerAdapter.activity.getString(R.string.yes), new SettingToggleListener(this, flag)).setNegativeButton(settingsPagerAdapter.activity.getString(R.string.no), new CancelDialogListener(this));
            builder.create().show();
        }
    }
}
