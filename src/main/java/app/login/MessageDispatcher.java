/*
 * Turns the controller's message codes into LoginListener calls on the thread whose Looper the
 * Handler was bound to.
 */
package app.login;

import android.os.Handler;
import android.os.Message;

class MessageDispatcher extends Handler {
    final LoginPresenter.LoginListener listener;

    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so this must
     * be created on a thread that has one, such as the main thread.
     */
    MessageDispatcher(LoginPresenter.LoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == LoginController.MSG_SUCCESS) {
            listener.onSuccess();
        } else if (msg.what == LoginController.MSG_TWO_FACTOR) {
            listener.onTwoFactorRequired();
        } else if (msg.what == LoginController.MSG_VERIFY_METHOD) {
            listener.onVerifyMethodSelected((String) msg.obj);
        } else if (msg.what == LoginController.MSG_CHECKPOINT) {
            listener.onCheckpointRequired();
        } else {
            // Covers MSG_ERROR and any unmatched code; msg.obj must be a String or null, or the
            // cast throws.
            String errorMsg = (String) msg.obj;
            listener.onError(errorMsg);
        }
    }
}
