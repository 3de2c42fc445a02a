/*
 * When the maximum-followers field loses focus, its parsed value is applied through
 * setMaxFollowersFromText; gaining focus does nothing.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class FilterFocusListener implements View.OnFocusChangeListener {
    final FollowFragment owner;

    FilterFocusListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override // android.view.View.OnFocusChangeListener
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.owner.setMaxFollowersFromText(this.owner.parseAmount(this.owner.followersMaxField));
        }
    }
}
