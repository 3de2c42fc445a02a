/*
 * When the unfollow amount field loses focus, parses its text with the adapter's
 * integer-or-default parser and passes the number to the amount clamp. Gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class ValidateOnFocusLossListener implements View.OnFocusChangeListener {
    final SettingsPagerAdapter owner;

    ValidateOnFocusLossListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            int value = owner.parseIntOrDefault(owner.unfollowAmountInput);
            owner.clampUnfollowAmount(value);
        }
    }
}
