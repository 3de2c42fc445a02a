/*
 * Handles the negative button of the remove-confirmation dialog by cancelling the dialog, so
 * nothing is removed.
 */
package app.settings.ui;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
   final RemoveActionClickListener owner;

   CancelClickListener(RemoveActionClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      dialog.cancel();
   }
}
