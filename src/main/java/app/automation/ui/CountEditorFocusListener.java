/*
 * When its view loses focus it parses minPostsInput and stores the value through setMinPosts, so a
 * typed value counts without an editor action.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class CountEditorFocusListener implements View.OnFocusChangeListener {
    final FollowFromLikersFragment owner;

    CountEditorFocusListener(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.owner.setMinPosts(this.owner.parseAmount((EditText) this.owner.minPostsInput));
        }
    }
}
