/*
 * Saves the bulk-like-comment switch whenever it is toggled. The switch thumb is updated first,
 * then the new state is stored as "true" or "false" under BULK_LIKE_COMMENT_ACTIVE for the
 * logged-in user.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class BulkLikeCheckListener implements CompoundButton.OnCheckedChangeListener {
   final SettingsPagerAdapter owner;

   BulkLikeCheckListener(SettingsPagerAdapter owner) {
      this.owner = owner;
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean isChecked) {
      this.owner.setSwitchThumb(this.owner.bulkLikeCommentSwitch, isChecked);
      this.owner.settingsStore.setParameter(this.owner.loggedInUserId, "BULK_LIKE_COMMENT_ACTIVE", String.valueOf(isChecked));
   }
}
