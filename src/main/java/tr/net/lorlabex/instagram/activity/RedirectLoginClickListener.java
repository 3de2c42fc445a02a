package tr.net.lorlabex.instagram.activity;

import android.view.View;

/**
 * Opens the Facebook redirect login of the authenticator screen.
 */
class RedirectLoginClickListener implements View.OnClickListener {
    final MainAuthenticatorActivity activity;

    RedirectLoginClickListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showRedirectDialog();
    }
}
