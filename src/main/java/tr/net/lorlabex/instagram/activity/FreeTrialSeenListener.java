/*
 * Defers the free-trial decision: both the seen date and the decide-later date are set to now, and
 * the trial is not started.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

import app.util.DateUtils;

class FreeTrialSeenListener implements DialogInterface.OnClickListener {

    final MaterialActivity activity;

    FreeTrialSeenListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.preferences.putString("FREE_USE_TRIAL_SEEN_DATE", DateUtils.now());
        activity.preferences.putString("FREE_USE_TRIAL_DECIDE_LATER_TOUCH_DATE", DateUtils.now());
    }

}
