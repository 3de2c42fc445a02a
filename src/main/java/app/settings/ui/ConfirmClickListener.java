/*
 * Handles the positive button of the remove-confirmation dialog by calling removeSelectedFromList
 * on the AutoCommentPagerAdapter reached through the owning click listener.
 */
package app.settings.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
   final RemoveActionClickListener owner;

   ConfirmClickListener(RemoveActionClickListener owner) {
      this.owner = owner;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      this.owner.owner.removeSelectedFromList();
   }
}
