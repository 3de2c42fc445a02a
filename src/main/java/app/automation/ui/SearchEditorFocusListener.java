/*
 * Parses followingsMaxField with parseAmount and passes the result to setMaxFollowingsFromText,
 * but only on loss of focus; gaining focus does nothing. It reads the owner's field rather than
 * the view it receives.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Commits the maximum-followings field when focus leaves, mirroring MaxFollowingsEditorListener.
 */
class SearchEditorFocusListener implements View.OnFocusChangeListener {
    final FollowFragment owner;

    SearchEditorFocusListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            FollowFragment followFragment = this.owner;
            followFragment.setMaxFollowingsFromText( followFragment.parseAmount((EditText) followFragment.followingsMaxField));
        }
    }
}
