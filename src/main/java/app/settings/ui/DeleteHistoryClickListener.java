/*
 * Starts the delete-history flow from a click. While SessionPrefs reports an update in progress,
 * only a wait message is toasted. Otherwise a non-cancelable yes/no dialog appears: yes goes to
 * ConfirmDeleteDialogListener, which resets the data, and no only closes the dialog.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.View;

import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;

class DeleteHistoryClickListener implements android.view.View.OnClickListener {

    final SettingsPagerAdapter settingsPagerAdapter;

    DeleteHistoryClickListener(SettingsPagerAdapter settingspageradapter) {
        settingsPagerAdapter = settingspageradapter;
    }

    public void onClick(View view) {
        // Checked on each click, so the dialog becomes available again as soon as the update flag
        // clears.
        if (!SessionPrefs.getInstance(settingsPagerAdapter.activity).isUpdateInProgress()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(settingsPagerAdapter.activity);
            builder.setMessage(settingsPagerAdapter.activity.getString(R.string.deleteHistoryDialogMessage)).setCancelable(false).setPositiveButton(settingsPagerAdapter.activity.getString(R.string.yes), new ConfirmDeleteDialogListener(this)).setNegativeButton(settingsPagerAdapter.activity.getString(R.string.no), new DeleteHistoryCancelListener(this));
            builder.create().show();
            return;
        } else {
            settingsPagerAdapter.showToast(settingsPagerAdapter.activity.getString(R.string.waitToFinishUpdate));
            return;
        }
    }
}
