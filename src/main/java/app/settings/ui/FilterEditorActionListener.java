/*
 * On any editor action, parses commentIntervalInput with the owner's default fallback and clamps
 * it. Returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class FilterEditorActionListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter owner;
    FilterEditorActionListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { owner.clampCommentInterval(owner.parseIntOrDefault(owner.commentIntervalInput)); return true; }
}
