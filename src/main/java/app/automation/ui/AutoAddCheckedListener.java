/*
 * Reacts to the auto-add-followers switch of AutoMessageFragment. It redraws the switch thumb,
 * then stores the new state as "true" or "false" under the fragment's username.
 */
package app.automation.ui;

import android.widget.CompoundButton;

class AutoAddCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final AutoMessageFragment fragment;

    AutoAddCheckedListener(AutoMessageFragment autoMessageFragment) {
        this.fragment = autoMessageFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.updateSwitchThumb(this.fragment.autoAddFollowersSwitch, isChecked);
        this.fragment.settingsStore.setParameter(this.fragment.username, "AUTO_ADD_NEW_FOLLOWERS_TO_SEND_MESSAGES", String.valueOf(isChecked));
    }
}
