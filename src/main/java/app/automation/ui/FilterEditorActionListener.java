/*
 * On any editor action it parses the owner's followingsMinField, not the view passed in, and
 * applies the value through setMinFollowingsFromText. Returning false leaves the action to the
 * framework's default handling.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class FilterEditorActionListener implements TextView.OnEditorActionListener {
    final FollowFragment owner;

    FilterEditorActionListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.owner.setMinFollowingsFromText(this.owner.parseAmount((EditText) this.owner.followingsMinField));
        return false;
    }
}
