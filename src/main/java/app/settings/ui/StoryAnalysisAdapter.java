/*
 * Lists the current account's stories for one media id from the local database, 50 per page, with
 * each story's thumbnail, list number, capture date and time, and viewer count. The constructor
 * finds the session user and fills page 0 through refresh. loadMore appends later pages and
 * reports only the inserted range. Each row gets an ItemClickListener callback and a
 * StoryClickListener on its thumbnail. showViewers swaps the fragment container for a user list of
 * one story's viewers.
 */
package app.settings.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;

import app.automation.ui.AdFragment;
import app.automation.ui.SearchableUserListFragment;
import app.database.UserDatabase;
import app.model.StoryItem;
import app.ui.holders.StoryHolder;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

public class StoryAnalysisAdapter extends RecyclerView.Adapter<StoryHolder> {

    private String currentUserId;
    private String mediaId;
    /**
     * Passed to every loadStories call. setFilterEnabled does not reload, so a change only takes
     * effect on the next refresh or loadMore.
     */
    private boolean filterEnabled = false;

    User currentUser;
    AdFragment host;
    Context context;
    private List<StoryItem> items;
    private UserDatabase database;


    public StoryAnalysisAdapter(String mediaId, Context context, AdFragment host) {
        this.context = context;
        this.host = host;
        this.mediaId = mediaId;
        database = UserDatabase.getInstance(context);
        currentUserId = SessionPrefs.getInstance(context).getCurrentUserId();
        currentUser = database.getUserById(currentUserId);
        // Must run in the constructor so that items is non-null before RecyclerView first calls
        // getItemCount.
        refresh();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private List<StoryItem> loadPage(int page) {
        // Page size is fixed at 50, so page n starts at offset n*50. For example, page 2 reads
        // rows 100 to 149.
        return database.loadStories(currentUserId, mediaId, page * 50, 50, filterEnabled);
    }

    public void refresh() {
        // Replaces the whole list with page 0 without notifying observers. A caller that needs the
        // view redrawn has to notify the adapter itself.
        items = loadPage(0);
    }

    @Override
    public StoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.story_analysis_row, parent, false);
        return new StoryHolder(view);
    }

    @Override
    public void onBindViewHolder(StoryHolder holder, int position) {
        bindCallbacks(holder, position);
        StoryItem item = items.get(position);
        Picasso.with(context).load(item.getStoryUrl()).into(holder.getThumbnail());
        holder.getThumbnail().setOnClickListener(new StoryClickListener(this, item));
        // Numbering is 1-based, so position 0 shows "1".
        holder.getListNumberText().setText(String.valueOf(position + 1));

        // takenAt holds seconds as a numeric string, and multiplying by 1000 gives the
        // milliseconds Date expects. For example, "12" becomes 12000 ms. A non-numeric string
        // throws NumberFormatException.
        Date postDate = new Date(Long.parseLong(item.getTakenAt()) * 1000);
        holder.getTakenAtDate().setText(DateUtils.format(postDate, "yyyy-MM-dd"));
        holder.getTakenAtTime().setText(DateUtils.format(postDate, "HH:mm:ss"));
        holder.getViewCount().setText(context.getString(R.string.totalNumberOfViewsFormatted, item.getViewerCount()));
    }


    protected void bindCallbacks(StoryHolder holder, int position) {
        holder.setCallback(new ItemClickListener(this, position));
    }

    /**
     * this method loads the data from the database and appends it to the current list
     *
     * @param page  the page number that will be loaded - the first page is 0
     * @param limit the number of items that will be loaded
     */
    public void loadMore(int page, int limit) {
        List<StoryItem> newItems = loadPage(page);
        // An empty page leaves the list unchanged and sends no notification.
        if (newItems.size() > 0) {
            // The old size becomes the first new index. With 50 items already present, 50 new ones
            // are reported as inserted at 50 through 99.
            int start = getItemCount();
            items.addAll(newItems);
            notifyItemRangeInserted(start, newItems.size());
        }
    }

    public boolean getFilterEnabled() {
        return filterEnabled;
    }

    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }


    public void showViewers(androidx.fragment.app.FragmentManager fragmentManager, int position) {
        StoryItem item = items.get(position);
        androidx.fragment.app.Fragment fragment = new SearchableUserListFragment();
        Bundle args = new Bundle();
        // These bundle keys configure SearchableUserListFragment: the relation type, the title,
        // the story's pk as the related object, and bulk operations hidden.
        args.putInt("KEY_USER_RELATION_TYPE", 29);
        args.putString("KEY_TITLE", context.getString(R.string.storyViewers));
        args.putString("KEY_RELATED_OBJECT_ID", item.getStoryPk());
        args.putBoolean("KEY_BULK_OPERATIONS_VISIBLE", false);
        fragment.setArguments(args);
        replaceFragment(fragmentManager, fragment, "USER_RELATION_FRAGMENT");
    }

    private void replaceFragment(androidx.fragment.app.FragmentManager fragmentManager, androidx.fragment.app.Fragment fragment, String tag) {

        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Entering and exiting fragments fade. The pop animations are 0, so going back is not
        // animated.
        transaction.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);
        transaction.replace(R.id.fragment, fragment, tag);
        // The transaction is added to the back stack under the same tag, so Back returns to the
        // story list.
        transaction.addToBackStack(tag);
        transaction.commit();

    }
}
