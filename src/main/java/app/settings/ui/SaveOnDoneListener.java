/*
 * On any editor action in the unfollow interval field, parses its text with the adapter's
 * integer-or-default parser. The number then goes to the adapter's interval clamp, and the action
 * is consumed.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SaveOnDoneListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter owner;

    SaveOnDoneListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        int value = owner.parseIntOrDefault(owner.unfollowIntervalInput);

        owner.clampUnfollowInterval(value);

        return true;
    }
}
