/*
 * Handles message 13 from MessageHandler. It closes the progress dialog if one is showing, then
 * reads arg1 as a success flag and arg2 as which gender screen to open. On success, arg2 22 opens
 * the location gender filter as premium fragment 22, and any other arg2 opens the hashtag variant
 * as 25. When arg1 is not 1, an initialization error is shown.
 */
package tr.net.lorlabex.instagram.activity;

import android.os.Message;

import app.automation.ui.GenderFilterFragment;
import app.automation.ui.HashtagGenderFilterFragment;

import tr.net.lorlabex.instagram.R;

class FragmentStartRunnable implements Runnable {
    final MessageHandler handler;
    final Message message;

    FragmentStartRunnable(MessageHandler handler, Message message) {
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.handler.activity.progressDialog.isShowing()) {
            this.handler.activity.progressDialog.dismiss();
        }
        // Only arg1 of 1 counts as success; any other value, including 0 and 2, shows
        // genderInitializationError.
        if(this.message.arg1 == 1) {

            // Only 22 picks the location screen; for example, arg2 25 and arg2 0 both open the
            // hashtag screen.
            if(this.message.arg2 == 22) {
                this.handler.activity.showPremiumFragment(true,
                        "GENDERIZE_LOCATION_FRAGMENT",
                        new GenderFilterFragment(),
                        22,
                        new String[]{this.handler.activity.getString(R.string.premiumAllPack),
                                this.handler.activity.getString(R.string.genderPack)});
            } else {
                this.handler.activity.showPremiumFragment(true,
                        "GENDERIZE_HASHTAG_FRAGMENT",
                        new HashtagGenderFilterFragment(),
                        25,
                        new String[]{this.handler.activity.getString(R.string.premiumAllPack),
                                this.handler.activity.getString(R.string.genderPack)});
            }
        } else {
            this.handler.activity.showError(this.handler.activity.getString(R.string.genderInitializationError));
        }
    }
}
