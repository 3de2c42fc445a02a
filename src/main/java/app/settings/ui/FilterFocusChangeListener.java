/*
 * When commentIntervalInput's field loses focus, parses and clamps it the same way as
 * FilterEditorActionListener does.
 */
package app.settings.ui;

import android.view.View;

class FilterFocusChangeListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter owner;
    FilterFocusChangeListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public void onFocusChange(View v, boolean hasFocus) { if (!hasFocus) owner.clampCommentInterval(owner.parseIntOrDefault(owner.commentIntervalInput)); }
}
