/*
 * When FollowFragment's minimum-followers field loses focus, applies its parsed text as the
 * minimum; gaining focus is ignored.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class BaseSearchFocusListener implements View.OnFocusChangeListener {
    final FollowFragment owner;

    BaseSearchFocusListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            owner.setMinFollowersFromText(owner.parseAmount((EditText) owner.followersMinField));
        }
    }
}
