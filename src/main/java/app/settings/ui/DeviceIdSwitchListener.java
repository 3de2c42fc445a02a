/*
 * Handles the change-device-id switch. Turning it on shows a non-cancelable information dialog
 * with a single OK button; in both directions the thumb is updated and the new state is stored.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import tr.net.lorlabex.instagram.R;

class DeviceIdSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    DeviceIdSwitchListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // The dialog does not hold back the steps below, which store the value at once; turning
        // the switch off shows nothing.
        if (flag) {
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsPagerAdapter.activity);
            builder.setMessage(settingsPagerAdapter.activity.getString(R.string.changeDeviceIdInformation)).setCancelable(false).setPositiveButton(settingsPagerAdapter.activity.getString(R.string.ok), new EmptyDialogClickListener(this));
            builder.create().show();
        }
        settingsPagerAdapter.setSwitchThumb(settingsPagerAdapter.changeDeviceIdSwitch, flag);
        // Unlike the other switches that use the logged-in user id, this value is keyed by the
        // current user's username.
        settingsPagerAdapter.settingsStore.setParameter(settingsPagerAdapter.currentUser.getUsername(), "CHANGE_DEVICE_ID", String.valueOf(flag));
    }
}
