/*
 * When the block interval field loses focus, its text is parsed and stored through the panel's
 * setter; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class FocusLostSaveListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter filterPanel;

    FocusLostSaveListener(SettingsPagerAdapter filterPanel) {
        this.filterPanel = filterPanel;
    }

    @Override
    public void onFocusChange(View p1, boolean focus) {
        if (!focus) {
            filterPanel.setBlockInterval(filterPanel.parseIntOrDefault(filterPanel.blockIntervalInput));
        }
    }
}
