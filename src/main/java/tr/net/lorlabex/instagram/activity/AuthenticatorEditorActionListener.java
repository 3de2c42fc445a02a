/*
 * Starts a login attempt when the keyboard's Go action is pressed in an authenticator text field.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class AuthenticatorEditorActionListener implements TextView.OnEditorActionListener {
    
    final MainAuthenticatorActivity activity;

    AuthenticatorEditorActionListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onEditorAction(TextView editText, int id, KeyEvent key) {
        if (id == EditorInfo.IME_ACTION_GO) {                   
            activity.attemptLogin();
            // Returning true consumes the Go action; other actions return false so the default
            // editor handling still runs.
            return true;
        }
        return false;
    }
    
}
