/*
 * Divider decoration for the story list. Its onDraw has an empty body, so no divider lines are
 * drawn, though the base getItemOffsets still adds spacing.
 */
package app.automation.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

class StoryDividerDecoration extends DividerItemDecoration {
    final StoryAnalysisFragment owner;


    StoryDividerDecoration(StoryAnalysisFragment ownerInput, Context context, int orientation) {
        super(context, orientation);
        owner = ownerInput;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    }
}
