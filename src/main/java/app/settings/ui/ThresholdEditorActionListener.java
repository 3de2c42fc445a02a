/*
 * On an editor action in the followings threshold field, parses the text with the adapter's
 * integer-or-default parser and passes it to the threshold clamp. It always returns true,
 * consuming the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class ThresholdEditorActionListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter owner;

    ThresholdEditorActionListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int value = owner.parseIntOrDefault(owner.unfollowFollowingsThresholdInput);

        owner.clampUnfollowThreshold(value);

        return true;
    }
}
