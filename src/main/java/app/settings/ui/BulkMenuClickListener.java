/*
 * Opens the bulk operation menu on the held AutoCommentPagerAdapter when clicked; the clicked view
 * is ignored.
 */
package app.settings.ui;

import android.view.View;

class BulkMenuClickListener implements View.OnClickListener {
    final AutoCommentPagerAdapter bulkPanel;

    BulkMenuClickListener(AutoCommentPagerAdapter bulkPanel) {
        this.bulkPanel = bulkPanel;
    }

    @Override
    public void onClick(View p1) {
        bulkPanel.showBulkMenu();
    }
}
