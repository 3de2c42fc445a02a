/*
 * Toggles the authenticator panel: a VISIBLE panel is hidden, and INVISIBLE or GONE both count as
 * hidden and lead to showPanel().
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final MainAuthenticatorActivity activity;

    PanelToggleListener(MainAuthenticatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if(activity.panel.getVisibility() == View.VISIBLE) {
            activity.hidePanel();
        } else {
            activity.showPanel();
        }
    }
}
