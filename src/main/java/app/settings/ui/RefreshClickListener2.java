package app.settings.ui;

import android.view.View;

/**
 * Click handler that hands every click to the owner's action menu.
 */
class RefreshClickListener2 implements View.OnClickListener {
    final StoryViewersPagerAdapter owner;
    RefreshClickListener2(StoryViewersPagerAdapter owner) { this.owner = owner; }
    public void onClick(View v) { owner.showActionMenu(); }
}
