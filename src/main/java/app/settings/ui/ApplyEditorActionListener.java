/*
 * When the unblock amount field fires an editor action, its text is parsed and passed to the
 * panel's clamp method; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class ApplyEditorActionListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter filterPanel;

    ApplyEditorActionListener(SettingsPagerAdapter filterPanel) {
        this.filterPanel = filterPanel;
    }

    @Override
    public boolean onEditorAction(TextView p1, int p2, KeyEvent p3) {
        filterPanel.clampUnblockAmount(filterPanel.parseIntOrDefault(filterPanel.unblockAmountInput));
        return true;
    }
}
