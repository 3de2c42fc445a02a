/*
 * Dialog button handler whose onClick cancels the dialog passed to it, whatever button index
 * arrives in which.
 */
package app.settings.ui;

import android.content.DialogInterface;

class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
   final DeleteDialogOwner owner;

   DeleteDialogCancelListener(DeleteDialogOwner owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Closes the dialog with no other effect.
      dialog.cancel();
   }
}
