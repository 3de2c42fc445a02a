/*
 * When its view loses focus it parses maxPostsInput and stores the value through setMaxPosts, so a
 * typed maximum counts without an editor action.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class LimitEditorFocusListener implements View.OnFocusChangeListener {
    final FollowFromLikersFragment owner;

    LimitEditorFocusListener(FollowFromLikersFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.owner.setMaxPosts(this.owner.parseAmount((EditText) this.owner.maxPostsInput));
        }
    }
}
