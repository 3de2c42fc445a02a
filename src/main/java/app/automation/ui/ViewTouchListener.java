/*
 * Passes each touch event and the stored view to AutoMessageFragment.onExpandTouch. It returns
 * false so the touched view still handles the event itself.
 */
package app.automation.ui;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {
    final View view;
    final AutoMessageFragment fragment;

    ViewTouchListener(AutoMessageFragment autoMessageFragment, View view) {
        this.fragment = autoMessageFragment;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.fragment.onExpandTouch(event, this.view);
        return false;
    }
}
