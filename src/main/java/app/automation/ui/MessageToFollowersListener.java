/*
 * Handles the message-to-followers switch. It redraws its thumb, stores "true" or "false" under
 * MESSAGE_TO_FOLLOWERS for the username, and shows or hides the message content to match.
 */
package app.automation.ui;

import android.widget.CompoundButton;

class MessageToFollowersListener implements CompoundButton.OnCheckedChangeListener {
    final AutoMessageFragment fragment;

    MessageToFollowersListener(AutoMessageFragment autoMessageFragment) {
        this.fragment = autoMessageFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.updateSwitchThumb(this.fragment.messageToFollowersSwitch, isChecked);
        this.fragment.settingsStore.setParameter(this.fragment.username, "MESSAGE_TO_FOLLOWERS", String.valueOf(isChecked));
        this.fragment.setContentVisible(isChecked);
    }
}
