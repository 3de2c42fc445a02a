/*
 * Handles broadcasts by their "action" extra. One action shows the free-trial dialog and another
 * shows new app info. The third shows an HTML message, with tappable links, in a dialog once per
 * free content id. Any other or missing action is ignored.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import tr.net.lorlabex.instagram.R;

class FreeContentBroadcastReceiver extends BroadcastReceiver {

    final MaterialActivity activity;

    FreeContentBroadcastReceiver(MaterialActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String fcmAction = intent.getStringExtra("action");
        if ("SHOW_USE_FREE_TRIAL".equals(fcmAction)) {
            activity.showUseFreeTrialDialog();
        } else if ("SHOW_FREE_CONTENT".equals(fcmAction)) {
            // Each free content is shown only once
            String showedBeforeKey = "FREE_CONTENT_SHOWED_BEFORE".concat("_")
                    .concat(intent.getStringExtra("firebase_free_content_id"));
            if (!activity.preferences.getBoolean(showedBeforeKey, false)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(Html.fromHtml(intent.getStringExtra("firebase_free_content")));
                builder.setNeutralButton(R.string.ok, null);
                // The dialog can only be closed with the OK button.
                builder.setCancelable(false);

                AlertDialog dialog = builder.create();
                dialog.show();
                ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());

                // The flag is set as soon as the dialog is displayed, so the same id is not shown
                // again even if it is broadcast again.
                activity.preferences.putBoolean(showedBeforeKey, true);
            }
        } else if ("SHOW_NEW_APP_INFO".equals(fcmAction)) {
            activity.showNewAppInfo();
        }
    }

}
