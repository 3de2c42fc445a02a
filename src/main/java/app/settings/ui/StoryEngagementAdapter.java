/*
 * Lists story viewers for the current user in pages of 50, read from the database through the base
 * paged adapter. Each row shows a rank, names, a picture and a story view count. Tapping a row's
 * total text opens a story analysis fragment for that user through showFragment. On init, a
 * per-user session flag is checked, and a not-ready message is shown when story engagement stats
 * are not marked as calculated. The showAllUsers flag is passed to every database page query.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.automation.ui.AdFragment;
import app.ui.holders.UserEngagementHolder;
import app.ui.scroll.UrlClickListener;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

public class StoryEngagementAdapter extends PagedUserListAdapter<UserEngagementHolder> {

    /**
     * Passed to every getStoryViewers call; false until setShowAllUsers changes it.
     */
    private boolean showAllUsers = false;

    private boolean statsReady;

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public boolean isSelectable() {
        return false;
    }


    public StoryEngagementAdapter(AdFragment fragment, int position) {
        super(fragment, position, false, null);
    }

    /**
     * Only returns the showAllUsers flag; nothing is fetched.
     */
    public boolean fetchUsersPage() {
        return showAllUsers;
    }

    /**
     * Replaces the whole list with page 0, rows 0 to 49.
     */
    public void fetchUsersByText() {
        users = onLoadMore(0, 50);
    }

    @Override
    protected void init() {
        checkStatsCalculated(fragment);
    }

    /**
     * Page n maps to offset n*50 with a limit of 50, so page 2 reads rows 100 to 149; totalPage is
     * not used.
     */
    @Override
    protected List<User> onLoadMore(int page, int totalPage) {

        return database.getStoryViewers(userId,page * 50, 50, showAllUsers);
    }

    /**
     * Hides the likes and comments blocks and shows the list number column, because story rows
     * show only a rank and a view count.
     */
    @Override
    public UserEngagementHolder onCreateViewHolder(ViewGroup parent, int position) {
        View pageView = LayoutInflater.from(activity).inflate(R.layout.user_engagement_row, parent, false);
        LinearLayout likes = (LinearLayout) pageView.findViewById(R.id.llUserEngLikes);
        LinearLayout comments = (LinearLayout) pageView.findViewById(R.id.llUserEngComments);
        comments.setVisibility(View.GONE);
        likes.setVisibility(View.GONE);

        pageView.findViewById(R.id.tvUserListNumber).setVisibility(View.VISIBLE);

        UserEngagementHolder engagementHolder = new UserEngagementHolder(pageView);

        return engagementHolder;
    }

    @Override
    protected void bindItem(UserEngagementHolder holder, int position) {
        final User user = users.get(position);

        // Rows without a picture URL get a transparent image and no click listener, which clears
        // whatever a recycled holder showed before.
        if (user.getProfile_pic_url() != null && !user.getProfile_pic_url().isEmpty()) {
            Picasso.with(activity).load(user.getProfile_pic_url()).into(holder.getProfileImage());
            holder.getProfileImage().setOnClickListener(new UrlClickListener(activity, user.getUsername()));
        } else {
            holder.getProfileImage().setImageResource(android.R.color.transparent);
            holder.getProfileImage().setOnClickListener(null);
        }

        holder.getTotalText().setOnClickListener(new StoryAnalysisClickListener(this, user));

        // The rank is 1-based, so position 0 shows 1.
        holder.getListNumberText().setText(String.valueOf(position + 1));
        holder.getFullNameText().setText(user.getFull_name());
        holder.getUsernameText().setText(user.getUsername());


        holder.getTotalText().setText(activity.getString(R.string.storyViewed, user.getNumberOfStoryViewed()));



    }

    /**
     * Replaces the content of the R.id.fragment container with a fade in and out, and adds the
     * transaction to the back stack under the same tag, so back returns to the previous screen.
     */
    final void showFragment(androidx.fragment.app.FragmentManager fragmentManager, androidx.fragment.app.Fragment fragment, String tag) {
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);
        fragmentTransaction.replace(R.id.fragment, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commit();
    }

    public void setShowAllUsers(boolean showAllUsers) {
        this.showAllUsers = showAllUsers;
    }

    /**
     * The flag is scoped to userId and reads as false when absent, so a user whose stats were
     * never calculated gets the not-ready message.
     */
    private void checkStatsCalculated(AdFragment fragment) {
        if (SessionPrefs.getInstance(activity).getScopedBoolean(userId, "STORY_ENGAGEMENTS_CALCULATED", false) == false) {
            showMessage(fragment.getString(R.string.notViewedStoryNotReady));
            statsReady = false;
        } else
            statsReady = true;
    }
}
