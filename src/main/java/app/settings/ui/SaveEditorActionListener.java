/*
 * When the block interval field fires an editor action, its text is parsed and stored through the
 * panel's setter; returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SaveEditorActionListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter filterPanel;

    SaveEditorActionListener(SettingsPagerAdapter filterPanel) {
        this.filterPanel = filterPanel;
    }

    @Override
    public boolean onEditorAction(TextView p1, int p2, KeyEvent p3) {
        filterPanel.setBlockInterval(filterPanel.parseIntOrDefault(filterPanel.blockIntervalInput));
        return true;
    }
}
