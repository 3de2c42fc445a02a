/*
 * Forwards a click to AutoMessageFragment.toggleMessageContent with the view stored at
 * construction, not the clicked one.
 */
package app.automation.ui;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final View view;
    final AutoMessageFragment fragment;

    ViewClickListener(AutoMessageFragment autoMessageFragment, View view) {
        this.fragment = autoMessageFragment;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        this.fragment.toggleMessageContent(this.view);
    }
}
