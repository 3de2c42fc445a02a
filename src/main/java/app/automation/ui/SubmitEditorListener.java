/*
 * Saves AutoMessageFragment's message text on any editor action and returns true, so the action
 * counts as handled whatever its id.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class SubmitEditorListener implements TextView.OnEditorActionListener {
    final AutoMessageFragment fragment;

    SubmitEditorListener(AutoMessageFragment autoMessageFragment) {
        this.fragment = autoMessageFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        this.fragment.saveMessageContent();
        return true;
    }
}
