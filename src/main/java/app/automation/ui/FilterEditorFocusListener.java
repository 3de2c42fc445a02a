/*
 * When its view loses focus it parses followingsMinField and applies the value through
 * setMinFollowingsFromText, so a typed minimum counts without an editor action.
 */
package app.automation.ui;

import android.view.View;
import android.widget.EditText;

class FilterEditorFocusListener implements View.OnFocusChangeListener {
    final FollowFragment owner;

    FilterEditorFocusListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            this.owner.setMinFollowingsFromText(this.owner.parseAmount((EditText) this.owner.followingsMinField));
        }
    }
}
