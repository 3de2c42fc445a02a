/*
 * Touch listener that passes every event, together with the view fixed at construction, to
 * onStatsTouch and returns false, so the event is not consumed.
 */
package app.automation.ui;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final UserListFragment owner;
    final View target;


    TouchListener(UserListFragment ownerInput, View input) {
        owner = ownerInput;
        target = input;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.onStatsTouch(event, target);
        return false;
    }
}
