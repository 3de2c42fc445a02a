/*
 * Closes the dialog given at construction. PackPriceAdapter.showPackPage attaches it to its close
 * button.
 */
package app.settings.ui;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PackPriceAdapter owner;
    final Dialog dialog;
    DismissClickListener(PackPriceAdapter owner, Dialog dialog) { this.owner = owner; this.dialog = dialog; }
    public void onClick(View v) { dialog.dismiss(); }
}
