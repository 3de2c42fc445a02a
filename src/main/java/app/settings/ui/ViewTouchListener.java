/*
 * Forwards each touch event, together with the view captured at construction, to the owner's
 * onStatisticsTouch.
 */
package app.settings.ui;

import android.view.MotionEvent;
import android.view.View;

class ViewTouchListener implements View.OnTouchListener {

    ViewTouchListener(AutoCommentPagerAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    final AutoCommentPagerAdapter owner;
    final View view;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        owner.onStatisticsTouch(event, view);

        // Returning false leaves the event unconsumed, so other handlers on the view, such as
        // click listeners, still receive it.
        return false;
    }
}
