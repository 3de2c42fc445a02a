/*
 * On click, asks the owner adapter to toggle statistics for the view captured at construction, not
 * for the clicked view.
 */
package app.settings.ui;

import android.view.View;

class ViewClickListener implements View.OnClickListener {

    ViewClickListener(AutoCommentPagerAdapter owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    final AutoCommentPagerAdapter owner;
    final View view;

    @Override
    public void onClick(View v) {
        owner.toggleStatistics(view);
    }
}
