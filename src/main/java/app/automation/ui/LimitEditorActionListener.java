/*
 * On any editor action it parses the owner's maxPostsInput, not the view passed in, and stores the
 * value through setMaxPosts. Returning false leaves the action to the framework's default
 * handling.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class LimitEditorActionListener implements TextView.OnEditorActionListener {
    final FollowFromLikersFragment owner;

    LimitEditorActionListener(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.owner.setMaxPosts(this.owner.parseAmount((EditText) this.owner.maxPostsInput));
        return false;
    }
}
