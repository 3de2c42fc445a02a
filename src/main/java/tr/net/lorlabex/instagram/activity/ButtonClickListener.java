/*
 * Forwards every click on the view it is attached to into the authenticator activity's submit().
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final MainAuthenticatorActivity activity;

    ButtonClickListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submit();
    }
}
