/*
 * Receives the Facebook login outcome for MainAuthenticatorActivity. On error it closes open
 * dialogs and shows the message. On success it either continues the normal flow or returns the
 * user id to the caller that started the activity for a result.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.Activity;
import android.content.Intent;

import app.login.FacebookLogin;

class AuthenticatorCallback implements FacebookLogin.Listener {
    
    final MainAuthenticatorActivity activity;

    AuthenticatorCallback(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onError(String errMsg) {
        activity.dialogHelper.closeDialogs();
        activity.showMessage(errMsg);
    }
        
    @Override
    public void onSuccess() {
        if (!activity.forResult) {
            activity.continueAfterLogin();
        } else {
            // Started for a result: hand the logged-in user id back to the caller
            Intent intent = new Intent();
            intent.putExtra("user_id", activity.login.getUserPk());
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
    
}
