/*
 * Only the Go IME action (2) starts validation and returns true, which consumes it. Every other
 * action returns false and keeps the default handling.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SubmitEditorActionListener implements TextView.OnEditorActionListener {
    final SearchFollowDialog owner;

    SubmitEditorActionListener(SearchFollowDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId != 2) {
            return false;
        }
        this.owner.validateAndStart();
        return true;
    }
}
