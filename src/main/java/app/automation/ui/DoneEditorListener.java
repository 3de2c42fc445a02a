/*
 * Saves AutoMessageFragment's message text on any editor action, whatever its id or key event, and
 * returns true so the action counts as handled.
 */
package app.automation.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class DoneEditorListener implements TextView.OnEditorActionListener {
    final AutoMessageFragment fragment;

    DoneEditorListener(AutoMessageFragment autoMessageFragment) {
        this.fragment = autoMessageFragment;
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        this.fragment.saveMessageContent();
        return true;
    }
}
