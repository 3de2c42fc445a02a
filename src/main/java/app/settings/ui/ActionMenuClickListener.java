/*
 * Opens the single-user action menu on the held AutoCommentPagerAdapter when clicked; the clicked
 * view itself is ignored.
 */
package app.settings.ui;

import android.view.View;

class ActionMenuClickListener implements View.OnClickListener {
    final AutoCommentPagerAdapter bulkPanel;

    ActionMenuClickListener(AutoCommentPagerAdapter bulkPanel) {
        this.bulkPanel = bulkPanel;
    }

    @Override
    public void onClick(View p1) {
        bulkPanel.showActionMenu();
    }
}
