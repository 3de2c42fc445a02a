package app.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stands in for Facebook sign-in, a sign-in service that cannot be reached here. It lets the
 * redirect login run: the pasted redirect address is accepted and the outcome reported to the
 * listener on the main thread, always as "not signed in".
 */
public class FacebookLogin {

    public interface Listener {
        void onSuccess();

        void onError(String message);
    }

    final Context context;
    final Listener listener;

    public FacebookLogin(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void handleRedirect(final String redirectUrl) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError("Facebook sign-in is not available");
                }
            }
        });
    }
}
