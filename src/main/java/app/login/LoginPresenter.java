/*
 * Wires a reporting LoginController to a MessageDispatcher around the given listener, so outcomes
 * posted from login threads reach that listener through the dispatcher's Handler.
 */
package app.login;

import android.content.Context;

import tr.net.lorlabex.instagram.view.LoginView;

public class LoginPresenter extends LoginController implements LoginView {

    public interface LoginListener {
        void onSuccess();
        void onTwoFactorRequired();
        void onVerifyMethodSelected(String jsonData);
        void onCheckpointRequired();
        void onError(String message);
    }

    public LoginPresenter(Context applicationContext, LoginListener listener) {
        super(applicationContext, new MessageDispatcher(listener), listener);
    }
}
