/*
 * Accepts the free trial: starts it, records now as the date the offer was seen and clears the
 * decide-later date.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

import app.util.DateUtils;

class FreeTrialDecideListener implements DialogInterface.OnClickListener {

    final MaterialActivity activity;

    FreeTrialDecideListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.useFreeTrial();
        activity.preferences.putString("FREE_USE_TRIAL_SEEN_DATE", DateUtils.now());
        // Storing null removes the decide-later date, since a decision has been made.
        activity.preferences.putString("FREE_USE_TRIAL_DECIDE_LATER_TOUCH_DATE", null);
    }

}
