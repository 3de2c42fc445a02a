/*
 * Opens one story's web page: it builds the stories address from the current user's username and
 * the story pk and hands it to DateUtils.openLink with the adapter's context.
 */
package app.settings.ui;

import android.view.View;

import app.model.StoryItem;
import app.util.DateUtils;

class StoryClickListener implements android.view.View.OnClickListener {

    final StoryAnalysisAdapter storyAnalysisAdapter;
    final StoryItem story;

    StoryClickListener(StoryAnalysisAdapter storyanalysisadapter, StoryItem storyitem) {
        storyAnalysisAdapter = storyanalysisadapter;
        story = storyitem;
    }

    public void onClick(View view) {
        // Both parts end with a slash, so username u and pk 12 give a path ending in
        // stories/u/12/.
        StringBuilder stringbuilder = new StringBuilder("http://www.instagram.com/stories/");
        stringbuilder.append(storyAnalysisAdapter.currentUser.getUsername());
        stringbuilder.append("/");
        stringbuilder.append(story.getStoryPk());
        stringbuilder.append("/");
        DateUtils.openLink(storyAnalysisAdapter.context, stringbuilder.toString());
    }
}
