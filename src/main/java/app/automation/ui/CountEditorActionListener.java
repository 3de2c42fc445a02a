/*
 * On any editor action it parses the owner's minPostsInput, not the view passed in, and stores the
 * value through setMinPosts. Returning false leaves the action to the framework's default
 * handling.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

class CountEditorActionListener implements TextView.OnEditorActionListener {
    final FollowFromLikersFragment owner;

    CountEditorActionListener(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.owner.setMinPosts(this.owner.parseAmount((EditText) this.owner.minPostsInput));
        return false;
    }
}
