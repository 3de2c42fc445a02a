/*
 * On any editor action from FollowFragment's minimum-followers field, parses that field and
 * applies the number as the minimum follower count.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class BaseEditorActionListener implements TextView.OnEditorActionListener {
    final FollowFragment owner;

    BaseEditorActionListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        owner.setMinFollowersFromText(owner.parseAmount((EditText) owner.followersMinField));
        // Returning false lets the default editor action handling still run.
        return false;
    }
}
