/*
 * Saves AutoMessageFragment's message text each time the watched view loses focus; gaining focus
 * does nothing.
 */
package app.automation.ui;

import android.view.View;

class AutoMessageFocusListener implements View.OnFocusChangeListener {
    final AutoMessageFragment fragment;

    AutoMessageFocusListener(AutoMessageFragment autoMessageFragment) {
        this.fragment = autoMessageFragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            this.fragment.saveMessageContent();
        }
    }
}
