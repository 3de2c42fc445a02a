/*
 * Click handler that opens the owner's bulk menu through showBulkMenu on every click.
 */
package app.settings.ui;

import android.view.View;

class ResetClickListener implements View.OnClickListener {
    final StoryViewersPagerAdapter owner;
    ResetClickListener(StoryViewersPagerAdapter owner) { this.owner = owner; }
    public void onClick(View v) { owner.showBulkMenu(); }
}
