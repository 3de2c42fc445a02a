/*
 * On any editor action, parses blockAmountInput with the owner's default fallback and clamps it as
 * a block amount. Returning true consumes the action.
 */
package app.settings.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class LimitEditorActionListener implements TextView.OnEditorActionListener {
    final SettingsPagerAdapter owner;
    LimitEditorActionListener(SettingsPagerAdapter owner) { this.owner = owner; }
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { owner.clampBlockAmount(owner.parseIntOrDefault(owner.blockAmountInput)); return true; }
}
