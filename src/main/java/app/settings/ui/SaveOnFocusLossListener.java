/*
 * Runs the same parse-and-clamp on the unfollow interval field when that field loses focus rather
 * than on an editor action. Gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class SaveOnFocusLossListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter owner;

    SaveOnFocusLossListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int value = owner.parseIntOrDefault(owner.unfollowIntervalInput);

            owner.clampUnfollowInterval(value);
        }
    }
}
