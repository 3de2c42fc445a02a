/*
 * Stores the bulk-follow switch state for the logged-in user under "BULK_FOLLOW_ACTIVE" as "true"
 * or "false".
 */
package app.settings.ui;

import android.widget.CompoundButton;

class BulkFollowCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;
    BulkFollowCheckedListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Updates the thumb of the owner's bulkFollowSwitch field rather than the buttonView
        // passed in.
        owner.setSwitchThumb(owner.bulkFollowSwitch, isChecked);
        owner.settingsStore.setParameter(owner.loggedInUserId, "BULK_FOLLOW_ACTIVE", String.valueOf(isChecked));
    }
}
