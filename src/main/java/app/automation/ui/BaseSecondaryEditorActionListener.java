/*
 * On any editor action from the maximum-followers field, parses it and applies it as
 * FollowFragment's maximum. It returns false so the default handling still runs.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class BaseSecondaryEditorActionListener implements TextView.OnEditorActionListener {
    final FollowFragment owner;

    BaseSecondaryEditorActionListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.setMaxFollowersFromText(owner.parseAmount((EditText) owner.followersMaxField));
        return false;
    }
}
