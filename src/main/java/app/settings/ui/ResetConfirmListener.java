/*
 * Confirms the bulk reset. It reaches the settings adapter's sessionManager through the
 * ResetBulkClickListener that built the dialog, then sets the in_progress flag to false for seven
 * action scopes: follow, unfollow, block, unblock, smf, like and comment. Each flag is keyed by
 * the current user's pk.
 */
package app.settings.ui;

import android.content.DialogInterface;

class ResetConfirmListener implements android.content.DialogInterface.OnClickListener {

    final ResetBulkClickListener resetBulkClickListener;

    ResetConfirmListener(ResetBulkClickListener resetbulkclicklistener) {
        resetBulkClickListener = resetbulkclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // Without a session manager the click does nothing, no flag changes and the user gets no
        // message.
        if (resetBulkClickListener.settingsPagerAdapter.sessionManager != null) {
            // One call clears one scope, so an action type not listed here keeps its in-progress
            // flag after the reset.
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "follow", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "unfollow", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "block", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "unblock", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "smf", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "like", "in_progress", false);
            resetBulkClickListener.settingsPagerAdapter.sessionManager.setScopedBooleanWithKeys(resetBulkClickListener.settingsPagerAdapter.currentUser.getPk(), "comment", "in_progress", false);
        }
    }
}
