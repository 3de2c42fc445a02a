/*
 * When the unblock-amount input loses focus, its text is parsed with parseIntOrDefault and passed
 * to clampUnblockAmount; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class QueryFocusListener implements View.OnFocusChangeListener {
   final SettingsPagerAdapter owner;

   QueryFocusListener(SettingsPagerAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus == false) {
         this.owner.clampUnblockAmount(this.owner.parseIntOrDefault(this.owner.unblockAmountInput));
      }

   }
}
