/*
 * Click handler that opens the action menu of its StoryViewersPagerAdapter by calling
 * showActionMenu on every click.
 */
package app.settings.ui;

import android.view.View;

class ActionMenuOpenListener implements View.OnClickListener {
    final StoryViewersPagerAdapter owner;
    ActionMenuOpenListener(StoryViewersPagerAdapter owner) { this.owner = owner; }
    public void onClick(View v) { owner.showActionMenu(); }
}
