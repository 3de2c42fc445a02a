/*
 * Handles the switch whose state is stored as the media-like notification setting, gated by a flag
 * fixed at construction. When the flag is set, the thumb is redrawn and the checked state is saved
 * for the logged-in user. Otherwise the switch is forced off and a MaterialActivity host shows an
 * awareness notice.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import tr.net.lorlabex.instagram.activity.MaterialActivity;

class MediaLikeListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;
    final boolean enabled;

    MediaLikeListener(SettingsPagerAdapter owner, boolean enabled) {
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (enabled) {
            owner.setSwitchThumb(owner.autoLikeCommentSwitch, isChecked);
            owner.settingsStore.setParameter(owner.loggedInUserId, "SHOW_MEDIA_LIKE_NOTIFICATION", String.valueOf(isChecked));
        } else {
            owner.autoLikeCommentSwitch.setChecked(false);
            if (owner.activity != null && owner.activity instanceof MaterialActivity) {
                ((MaterialActivity) owner.activity).showAwareness("awareness_2");
            }
        }
    }
}
