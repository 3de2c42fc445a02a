/*
 * Dialog button listener that opens the store page for the package named in the
 * NewVersionDialogTask's package info.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

import app.util.DateUtils;

class StoreOpenDialogListener implements DialogInterface.OnClickListener {
    
    final NewVersionDialogTask host;

    StoreOpenDialogListener(NewVersionDialogTask host) {
        this.host = host;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        DateUtils.openStorePage(host.activity, host.packageInfo.packageName);
    }
    
}
