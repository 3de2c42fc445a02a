/*
 * Click listener that calls showHowTo(), the same call the drawer's howTo item makes.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

class HowToClickListener implements View.OnClickListener {
    final MaterialActivity activity;

    HowToClickListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showHowTo();
    }
}
