/*
 * Passes every seek bar progress change to setUnblockAmount, whether the user or code made it.
 * Starting and stopping a touch do nothing.
 */
package app.settings.ui;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
   final SettingsPagerAdapter owner;

   SeekBarListener(SettingsPagerAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      this.owner.setUnblockAmount(progress);
   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
   }
}
