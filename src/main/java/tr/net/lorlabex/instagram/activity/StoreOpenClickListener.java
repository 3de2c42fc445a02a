/*
 * Opens the store page for the package named in the NewVersionDialogTask's package info when the
 * view is clicked.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

import app.util.DateUtils;

class StoreOpenClickListener implements View.OnClickListener {

    final NewVersionDialogTask host;

    StoreOpenClickListener(NewVersionDialogTask host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        DateUtils.openStorePage(host.activity, host.packageInfo.packageName);
    }

}
