/*
 * Only onDraw is overridden, so DividerItemDecoration still reserves its divider gap between items
 * through getItemOffsets, and that gap stays blank.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

class PackDividerDecoration extends androidx.recyclerview.widget.DividerItemDecoration {
    final StoryViewersPagerAdapter owner;
    PackDividerDecoration(StoryViewersPagerAdapter owner, Context context, int orientation) { super(context, orientation); this.owner = owner; }

    // Draws nothing, so no divider lines appear.
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
