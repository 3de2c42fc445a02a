/*
 * Sends a row click to the story analysis adapter's host, passing the clicked view and the row
 * position captured when the listener was created.
 */
package app.settings.ui;

import android.view.View;

import app.ui.holders.UserHolder;

class ItemClickListener implements UserHolder.ClickCallback {

    final StoryAnalysisAdapter storyAnalysisAdapter;
    final int position;

    ItemClickListener(StoryAnalysisAdapter storyanalysisadapter, int i) {
        storyAnalysisAdapter = storyanalysisadapter;
        position = i;
    }

    @Override
    public void onClick(View view) {
        storyAnalysisAdapter.host.onViewAttached(view, position);
    }
}
