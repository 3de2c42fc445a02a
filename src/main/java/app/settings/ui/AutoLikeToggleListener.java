/*
 * Reacts to the auto-like switch by recoloring it with the owner's accent color, then storing the
 * new state as the text "true" or "false" under AUTO_LIKE_COMMENT_MY_FEED for the owner's account.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.util.DateUtils;

class AutoLikeToggleListener implements CompoundButton.OnCheckedChangeListener {

    AutoLikeToggleListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    final AutoCommentPagerAdapter owner;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        DateUtils.setSwitchColor(owner.autoLikeSwitch, isChecked, owner.accentColor);

        owner.settingsStore.setParameter(owner.accountName, "AUTO_LIKE_COMMENT_MY_FEED", String.valueOf(isChecked));

    }

}
