/*
 * Saves the direct-message-sent notification switch. Each toggle updates the switch thumb and
 * stores the new state as "true" or "false" for the logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class ShowDirectMessageSentListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;

    ShowDirectMessageSentListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setSwitchThumb(owner.notificationDirectMessageSwitch, isChecked);
        owner.settingsStore.setParameter(owner.loggedInUserId, "SHOW_DIRECT_MESSAGE_SENT_NOTIFICATION", String.valueOf(isChecked));
    }
}
