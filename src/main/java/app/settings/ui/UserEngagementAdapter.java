package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.automation.ui.AdFragment;
import app.ui.holders.UserEngagementHolder;
import app.ui.scroll.UrlClickListener;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * lists the users with their likes and comments
 */
public class UserEngagementAdapter extends PagedUserListAdapter<UserEngagementHolder> {

    private boolean compact = false;
    private boolean partial;

    /**
     * constructor
     *
     * @param host     host fragment
     * @param listType user list type
     */
    public UserEngagementAdapter(AdFragment host, int listType) {
        super(host, listType, false, null);
    }

    /**
     * Sets partial and resets the sort mode to 0. partial must be set before any page load,
     * because the load reads it.
     */
    @Override
    protected void init() {
        checkCalculated(fragment);
        setSortMode(0);
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    /**
     * @return the compact flag
     */
    public boolean fetchUsersPage() {
        return compact;
    }


    /**
     * fetches the user list
     */
    public void fetchUsersByText() {
        // Replaces the list with the first page, 50 rows starting at offset 0.
        users = onLoadMore(0, 50);
    }



    private void checkCalculated(AdFragment host) {
        // partial is true only when engagement has a calculation time. Otherwise a message is
        // shown and partial stays false.
        if (database.getEngagement(userId).getLastSuccessfulTime() == null) {
            showMessage(host.getString(R.string.userEngagementPartiallyCalculated));
            partial = false;
        } else
            partial = true;
    }


    /**
     * creates the row view holder and hides the columns that the list type does not show
     *
     * @param parent   parent view
     * @param viewType view type
     * @return view holder of the item
     */
    @Override
    public UserEngagementHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.user_engagement_row, parent, false);
        LinearLayout llLikes = (LinearLayout) view.findViewById(R.id.llUserEngLikes);
        LinearLayout llComments = (LinearLayout) view.findViewById(R.id.llUserEngComments);
        TextView tvTotal = (TextView) view.findViewById(R.id.tvUserEngTotal);
        // 1: likes only, 2: comments only
        if (listType == 1) {
            llComments.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        } else if (listType == 2) {
            llLikes.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        }
        return new UserEngagementHolder(view);
    }

    public void setCompact(boolean compact) {
        this.compact = compact;
    }


    /**
     * binds the user data to the row
     *
     * @param holder   view holder of the item
     * @param position is the index number of the item
     */
    @Override
    protected void bindItem(UserEngagementHolder holder, int position) {
        User user = users.get(position);
        // Rows are reused, so a user without a picture gets a transparent image and no click
        // listener. Otherwise the previous row's picture and link would stay.
        if (user.getProfile_pic_url() != null && ! user.getProfile_pic_url().isEmpty()) {
            Picasso.with(activity).load(user.getProfile_pic_url()).into(holder.getProfileImage());
            holder.getProfileImage().setOnClickListener(new UrlClickListener(activity, user.getUsername()));
        } else {
            holder.getProfileImage().setImageResource(android.R.color.transparent);
            holder.getProfileImage().setOnClickListener(null);
        }
        holder.getFullNameText().setText(user.getFull_name());
        holder.getUsernameText().setText(user.getUsername());
        // 0: likes and comments, 1: likes only, otherwise comments only
        if (listType == 0) {
            holder.getTotalText().setText(activity.getString(R.string.totalLikesComment, user.getTotalLikesAndComments()));
            holder.getLikesText().setText(activity.getString(R.string.likesFormatted, user.getTotalLikes()));
            holder.getCommentsText().setText(activity.getString(R.string.commentsFormatted, user.getTotalComments()));
        } else if (listType == 1)
            holder.getLikesText().setText(activity.getString(R.string.likesFormatted, user.getTotalLikes()));
        else
            holder.getCommentsText().setText(activity.getString(R.string.commentsFormatted, user.getTotalComments()));
    }


    /**
     * loads a page of users from the database
     *
     * @param page  is the page number currently loaded
     * @param limit is the max number of members specified
     * @return list of loaded users
     */
    @Override
    protected List<User> onLoadMore(int page, int limit) {
        // The offset is page * 50, so page 3 starts at row 150. compact, partial, the expanded
        // flag and the sort mode all filter the query.
        return database.getUsersWithStatistics(userId, page * 50, 50, listType, compact, partial, isExpanded(), getSortMode());
    }

    @Override
    public boolean isSelectable() {
        // Engagement rows cannot be checked.
        return false;
    }
}
