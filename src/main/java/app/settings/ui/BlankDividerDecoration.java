/*
 * Keeps the item spacing that DividerItemDecoration reserves but never draws a divider, so list
 * rows stay separated by blank space.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

class BlankDividerDecoration extends DividerItemDecoration {
    final StoryViewersPagerAdapter owner;

    BlankDividerDecoration(StoryViewersPagerAdapter type, Context context, int i) {
        super(context, i);
        owner = type;
    }

    /**
     * Left empty on purpose so that only the offsets remain and no divider drawable is painted.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerview, RecyclerView.State state) {
    }
}
