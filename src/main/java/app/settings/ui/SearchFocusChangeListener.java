/*
 * When commentAmountInput's field loses focus, parses and clamps it the same way as
 * CommentAmountEditorListener does.
 */
package app.settings.ui;

import android.view.View;

class SearchFocusChangeListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter owner;
    SearchFocusChangeListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public void onFocusChange(View v, boolean hasFocus) { if (!hasFocus) owner.clampCommentAmount(owner.parseIntOrDefault(owner.commentAmountInput)); }
}
