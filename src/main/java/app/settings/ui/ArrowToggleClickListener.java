/*
 * Click handler for one page's reverse button. It flips a flag on that page's
 * StoryEngagementAdapter, swaps the arrow on the right side of the button, then refilters and
 * redraws the list.
 */
package app.settings.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import app.followmanager.BulkUnfollowService;
import tr.net.lorlabex.instagram.R;

class ArrowToggleClickListener implements View.OnClickListener {
    final StoryViewersPagerAdapter owner;
    final int position;

    ArrowToggleClickListener(StoryViewersPagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Needs a holder at this position whose list state is a StoryEngagementAdapter. Without one,
        // the lookup or the cast fails.
        BulkUnfollowService holder = owner.pageHolders.get(position);
        StoryEngagementAdapter tempAdapter = (StoryEngagementAdapter) holder.getListState();
        Drawable rightDrawable;
        // The arrow is chosen from the flag before it is flipped. If fetchUsersPage() is true,
        // arrow_down is shown and the flag becomes false; if it is false, arrow_up is shown and
        // the flag becomes true.
        if (tempAdapter.fetchUsersPage())
            rightDrawable = owner.activity.getResources().getDrawable(R.drawable.arrow_down);
        else
            rightDrawable = owner.activity.getResources().getDrawable(R.drawable.arrow_up);
        Button reverseBtn = owner.reverseButtons.get(position);
        reverseBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        tempAdapter.setShowAllUsers(!tempAdapter.fetchUsersPage());
        // Refiltering and notifyDataSetChanged run after the flip so the rebuilt list uses the new
        // flag value.
        tempAdapter.fetchUsersByText();
        tempAdapter.notifyDataSetChanged();
    }
}
