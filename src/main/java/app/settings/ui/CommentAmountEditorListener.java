/*
 * On any editor action, parses commentAmountInput with the owner's default fallback and clamps it.
 * Returning true marks the action as handled.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class CommentAmountEditorListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter owner;
    CommentAmountEditorListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { owner.clampCommentAmount(owner.parseIntOrDefault(owner.commentAmountInput)); return true; }
}
