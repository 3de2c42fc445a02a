/*
 * Opens a story analysis screen for one user when the row's total text is tapped. It packs the
 * user's id and a formatted title into the fragment arguments. It then asks the adapter to swap
 * the fragment in.
 */
package app.settings.ui;

import android.os.Bundle;
import android.view.View;

import app.automation.ui.StoryAnalysisFragment;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

class StoryAnalysisClickListener implements View.OnClickListener {
    final StoryEngagementAdapter adapter;
    final User user;

    StoryAnalysisClickListener(StoryEngagementAdapter adapter, User user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onClick(View p1) {
        androidx.fragment.app.Fragment storyAnalysisFragment = new StoryAnalysisFragment();
        Bundle extras = new Bundle();
        // The title is built from the username and the story view count with the
        // userWatchedStories format, so it shows the same count as the row.
        extras.putString("KEY_FK_USER_ID", user.getPk());
        extras.putString("KEY_TITLE", adapter.activity.getString(R.string.userWatchedStories, user.getUsername(), user.getNumberOfStoryViewed()));
        storyAnalysisFragment.setArguments(extras);

        // Uses the list fragment's own FragmentManager, so the analysis screen replaces the
        // content inside that manager's fragment container.
        adapter.showFragment(adapter.fragment.getFragmentManager(), storyAnalysisFragment, "STORY_ANALYSIS_FRAGMENT");
    }
}
