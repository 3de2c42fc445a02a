/*
 * Handles the bulk-comment switch. Each toggle first redraws the switch thumb, then saves the new
 * state as "true" or "false" under the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class BulkCommentListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;

    BulkCommentListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.bulkCommentSwitch, isChecked);
        owner.settingsStore.setParameter(owner.loggedInUserId, "BULK_COMMENT_ACTIVE", String.valueOf(isChecked));
    }
}
