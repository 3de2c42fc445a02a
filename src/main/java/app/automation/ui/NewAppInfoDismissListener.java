/*
 * Dismiss button of the new-app notice shown by BuyCoinOfferFragment. It records today as the seen
 * date, clears the decide-later date and closes the dialog.
 */
package app.automation.ui;

import android.content.Context;
import android.view.View;

import app.util.DateUtils;
import app.util.SessionPrefs;

class NewAppInfoDismissListener implements View.OnClickListener {
    final BuyCoinOfferFragment owner;

    NewAppInfoDismissListener(BuyCoinOfferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        SessionPrefs.getInstance((Context) owner.activityRef.get()).setRawString("NEW_APP_INFO_SEEN_DATE", DateUtils.getCurrentDate());
        // Clearing this date is what separates dismissing from the later button, which sets it.
        SessionPrefs.getInstance((Context) owner.activityRef.get()).setRawString("NEW_APP_INFO_DECIDE_LATER_TOUCH_DATE", null);
        owner.dismiss();
    }
}
