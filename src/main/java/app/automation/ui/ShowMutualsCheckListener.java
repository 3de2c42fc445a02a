/*
 * Tints the show-only-mutuals switch to match its checked state, using the theme color that
 * DateUtils reads from the owner's activity.
 */
package app.automation.ui;

import android.widget.CompoundButton;

import app.util.DateUtils;

class ShowMutualsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final UserFilterFragment owner;

    ShowMutualsCheckListener(UserFilterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        DateUtils.tintSwitch(this.owner.showMutualsSwitch, isChecked, DateUtils.getThemeColor(this.owner.activity));
    }
}
