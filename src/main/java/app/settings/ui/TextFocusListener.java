/*
 * When the unblock-interval input loses focus, its text is parsed with parseIntOrDefault and
 * passed to clampUnblockInterval; gaining focus does nothing.
 */
package app.settings.ui;

import android.view.View;

class TextFocusListener implements View.OnFocusChangeListener {
   final SettingsPagerAdapter owner;

   TextFocusListener(SettingsPagerAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onFocusChange(View view, boolean hasFocus) {
      if(hasFocus == false) {
         this.owner.clampUnblockInterval(this.owner.parseIntOrDefault(this.owner.unblockIntervalInput));
      }

   }
}
