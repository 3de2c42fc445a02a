/*
 * When FollowFragment's amount field loses focus, parses its text and applies it as the follow
 * amount; gaining focus does nothing.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class BaseFieldFocusListener implements View.OnFocusChangeListener {
    final FollowFragment owner;

    BaseFieldFocusListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.setFollowAmountFromText(owner.parseAmount((EditText) owner.amountField));
        }
    }
}
