/*
 * Ok button of the new-app notice. It opens the store listing for the package named by the
 * Firebase Remote Config key new_app_package_name, records today as the seen date and clears the
 * decide-later date.
 */
package app.automation.ui;

import android.content.Context;
import android.view.View;

import app.util.DateUtils;
import app.util.SessionPrefs;

class NewAppInfoOkListener implements View.OnClickListener {
    final BuyCoinOfferFragment owner;

    NewAppInfoOkListener(BuyCoinOfferFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DateUtils.openStoreListing((Context) owner.activityRef.get(), com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("new_app_package_name"));
        SessionPrefs.getInstance((Context) owner.activityRef.get()).setRawString("NEW_APP_INFO_SEEN_DATE", DateUtils.getCurrentDate());
        // Unlike the dismiss and later buttons, this one does not call dismiss on the dialog.
        SessionPrefs.getInstance((Context) owner.activityRef.get()).setRawString("NEW_APP_INFO_DECIDE_LATER_TOUCH_DATE", null);
    }
}
