/*
 * Opens a non-cancelable yes/no dialog asking to reset bulk service executions.
 * ResetConfirmListener handles yes and clears the in-progress flags; ResetCancelListener handles
 * no and only closes the dialog. Nothing changes until yes is pressed.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.View;

import tr.net.lorlabex.instagram.R;

class ResetBulkClickListener implements android.view.View.OnClickListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    ResetBulkClickListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(settingsPagerAdapter.activity);
        builder.setMessage(settingsPagerAdapter.activity.getString(R.string.resetBulkServiceExecutionsConfirm)).setCancelable(false).setPositiveButton(settingsPagerAdapter.activity.getString(R.string.yes), new ResetConfirmListener(this)).setNegativeButton(settingsPagerAdapter.activity.getString(R.string.no), new ResetCancelListener(this));
        builder.create().show();
    }
}
