/*
 * When the followings threshold field loses focus, its text is parsed by the adapter and handed to
 * the threshold clamp. Gaining focus is ignored.
 */
package app.settings.ui;

import android.view.View;

class ThresholdFocusLossListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter owner;

    ThresholdFocusLossListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int value = owner.parseIntOrDefault(owner.unfollowFollowingsThresholdInput);
            owner.clampUnfollowThreshold(value);
        }
    }
}
