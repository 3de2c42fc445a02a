/*
 * Passes a click to the owner's activity as handleItemAction with the row position fixed at
 * construction and action code 13.
 */
package app.settings.ui;

import android.view.View;

class PackOption13ClickListener implements View.OnClickListener {
    final BackupRestorePagerAdapter owner;
    final int position;
    PackOption13ClickListener(BackupRestorePagerAdapter owner, int position) { this.owner = owner; this.position = position; }
    public void onClick(View v) { owner.activity.handleItemAction(position, 13); }
}
