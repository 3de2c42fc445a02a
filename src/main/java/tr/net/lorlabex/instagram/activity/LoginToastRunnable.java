/*
 * Shows the given message as a long toast over the authenticator activity; as a Runnable it can be
 * posted to the UI thread.
 */
package tr.net.lorlabex.instagram.activity;

import android.widget.Toast;

class LoginToastRunnable implements Runnable {
    
    final MainAuthenticatorActivity activity;
    final String message;

    LoginToastRunnable(MainAuthenticatorActivity activity, String message) {
        this.activity = activity;        
        this.message = message;
    }
    
    @Override
    public void run() {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
    
}
