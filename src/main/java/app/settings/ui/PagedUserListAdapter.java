/*
 * Abstract RecyclerView adapter that shows pages of users for one numeric list type. Most pages
 * come from the local UserDatabase, and a few come from the remote API. The constructor reads the
 * session user and loads the first page. onLoadMore picks a query by listType and moves a shared
 * cursor to the last key of each page, while appendPage adds further pages for endless scrolling.
 * Direction, search query, expanded and sortMode feed those queries, and toggleSort or setQuery
 * reset the cursor before reloading. Binding colours and labels relationship status, numbers rows
 * from 1 and highlights positions held in selectedRows.
 */
package app.settings.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.automation.ui.AdFragment;
import app.automation.ui.UserListFragment;
import app.database.UserDatabase;
import app.ui.holders.UserHolder;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

public abstract class PagedUserListAdapter<MVH extends UserHolder> extends RecyclerView.Adapter<MVH> {

    protected AdFragment fragment;
    /**
     * Passed to the history, waiting-user and stats queries and counts for types 8 and 18; a
     * change takes effect only on the next load.
     */
    private boolean expanded = false;

    /**
     * Paging position shared by most queries: resetCursor sets it to 0 or Integer.MAX_VALUE, and
     * updateCursor moves it to the primary key of the last loaded row.
     */
    private int cursor = 0;

    /**
     * Numeric code that selects the query in onLoadMore and countItems, the starting cursor in
     * resetCursor and the answer of isSelectable.
     */
    protected int listType;

    protected User currentUser;
    protected UserDatabase database;
    protected String userId;
    private boolean ascending = true;
    protected Activity activity;
    /**
     * Continuation token for remote pages; null means there is no further page, which also stops
     * appendPage in background mode.
     */
    private String nextCursor = null;
    protected String searchKey;

    /**
     * Rows currently shown; loadFirstPage and setQuery replace the whole list, and appendPage
     * extends it.
     */
    protected List<User> users;

    /**
     * Holds only selected positions, mapped to true; unselected positions are deleted rather than
     * stored as false, so size() equals the selection count.
     */
    protected SparseBooleanArray selectedRows;

    /**
     * Sort option passed to the type 8 and 18 queries and counts; it is only stored here, with no
     * reload.
     */
    private int sortMode;

    /**
     * Search text for the database queries and the remote search; a null value is sent to
     * searchUsers as an empty string.
     */
    private String query;
    /**
     * When true, onLoadMore starts a thread instead of querying directly, and the constructor
     * shows a progress dialog first.
     */
    private boolean loadInBackground;

    /**
     * Hook for subclasses, run in the constructor before the cursor is reset and the first page
     * loads.
     */
    protected void init() {

    }

    @Override
    public void onBindViewHolder(MVH userHolder, final int position) {
        // Any exception while binding is printed and swallowed, so a failing row stays partly
        // bound and the list keeps working.
        try {
            bindItemClick(userHolder, position);
            User user = getUser(position);


            bindOutgoingColor(userHolder, user);

            bindIncomingColor(userHolder, user);

            bindRelationLabels(userHolder, user);

            // Row numbers are 1-based: position 0 shows "1". Holders without a number view skip
            // this step.
            String order = (position + 1) + "";

            if (userHolder.getListNumberText() != null) {
                userHolder.getListNumberText().setText(order);
            }
            // The subclass binding runs after the shared relation and number views, so any of
            // those views it sets wins.
            bindItem(userHolder, position);

            // The background is set or cleared on every bind because recycled item views keep the
            // colour of their last row.
            if (selectedRows.get(position, false)) {

                userHolder.itemView.setBackgroundColor(DateUtils.getColor(fragment.getActivity(), R.color.selectionRowBackground));
            } else {

                userHolder.itemView.setBackgroundColor(0);
            }

        } catch (Exception e) {
            e.printStackTrace();


        }
    }

    public void loadFirstPage() {
        // Loads page 0 with 50 rows and replaces the list reference; cursor-based types continue
        // from the current cursor, so callers reset it first.
        users = onLoadMore(0, 50);
    }

    /**
     * The flip must come before resetCursor, which picks 0 or Integer.MAX_VALUE from the new
     * direction. The old rows are then dropped before the reload, and the whole list is redrawn.
     */
    public void toggleSort() {
        // reverse sort order
        ascending = !ascending;

        // reset cursor
        resetCursor();

        // clear old data
        users.clear();

        // load data
        loadFirstPage();

        // re-render ui
        notifyDataSetChanged();
    }


    public void setSortMode(int sortMode) {

        this.sortMode = sortMode;
    }

    public int getSortMode() {
        return sortMode;
    }

    /**
     * Stored only; the new value affects the next query or count for types 8 and 18.
     */
    public void setExpanded(boolean expanded) {

        this.expanded = expanded;

    }

    /**
     * The outgoing text defaults to red_text. FOLLOWS turns it greenup and YOU_BLOCKED plain red,
     * so null or NOT_FOLLOWS stay red_text.
     */
    private void bindOutgoingColor(MVH viewHolder, User user) {
        int color = DateUtils.getColor(fragment.getActivity(), R.color.red_text);
        if (user.getOutgoingRelation() == User.RelationStatus.FOLLOWS) {
            color = DateUtils.getColor(fragment.getActivity(), R.color.greenup);
        } else if (user.getOutgoingRelation() == User.RelationStatus.YOU_BLOCKED) {
            color = Color.RED;
        }
        viewHolder.getOutgoingText().setTextColor(color);
    }

    /**
     * Builds both relation labels from the user's status. A null or unmatched status writes an
     * empty label, which also replaces any text a recycled view still holds.
     */
    private void bindRelationLabels(MVH viewHolder, User user) {
        String incomingStatus = "";
        User.RelationStatus relationStatus = user.getIncomingRelation();
        if (relationStatus != null) {
            if (relationStatus == User.RelationStatus.FOlLOWED_BY) {
                incomingStatus = fragment.getString(R.string.youFollowedBy);
            } else if (relationStatus == User.RelationStatus.NOT_FOlLOWED_BY) {
                incomingStatus = fragment.getString(R.string.youNotFollowedBy);
            } else if (relationStatus == User.RelationStatus.BLOCKED) {
                incomingStatus = fragment.getString(R.string.youAreBlocked);
            }
        }

        viewHolder.getIncomingText().setText(incomingStatus);


        String outgoingStatus = "";
        User.RelationStatus outgoingRelationStatus = user.getOutgoingRelation();
        if (outgoingRelationStatus != null) {
            if (outgoingRelationStatus == User.RelationStatus.FOLLOWS) {
                outgoingStatus = fragment.getString(R.string.youFollow);
            } else if (outgoingRelationStatus == User.RelationStatus.NOT_FOLLOWS) {
                outgoingStatus = fragment.getString(R.string.youNotFollow);
            } else if (outgoingRelationStatus == User.RelationStatus.YOU_BLOCKED) {
                outgoingStatus = fragment.getString(R.string.youBlocked);
            }
        }
        viewHolder.getOutgoingText().setText(outgoingStatus);
    }

    /**
     * Subclass hook for the type-specific row fields, called from onBindViewHolder after the
     * shared relation and number views.
     */
    abstract protected void bindItem(MVH viewHolder, int position);

    /**
     * Mirrors bindOutgoingColor for the incoming side: FOlLOWED_BY gives greenup, BLOCKED gives
     * plain red, and anything else, null included, gives red_text.
     */
    private void bindIncomingColor(MVH viewHolder, User user) {
        int color = DateUtils.getColor(fragment.getActivity(), R.color.red_text);
        if (user.getIncomingRelation() == User.RelationStatus.FOlLOWED_BY) {
            color = DateUtils.getColor(fragment.getActivity(), R.color.greenup);
        } else if (user.getIncomingRelation() == User.RelationStatus.BLOCKED) {
            color = Color.RED;
        }
        viewHolder.getIncomingText().setTextColor(color);
    }

    public PagedUserListAdapter(AdFragment fragment, int listType, boolean loadInBackground, String searchKey) {
        this.listType = listType;
        this.fragment = fragment;
        this.loadInBackground = loadInBackground;
        this.searchKey = searchKey;

        // The activity, database, session user id and current user are read once here from the
        // fragment's activity, and every later load reuses them.
        this.activity = fragment.getActivity();
        database = UserDatabase.getInstance(fragment.getActivity());
        userId = SessionPrefs.getInstance(fragment.getActivity()).getCurrentUserId();
        currentUser = database.getUserById(userId);
        selectedRows = new SparseBooleanArray();
        // Background mode needs the fragment to be a UserListFragment; any other AdFragment makes
        // this cast throw.
        if (loadInBackground) {
            ((UserListFragment) fragment).createProgressDialog();
        }
        // Order matters: init runs first, then resetCursor sets the start for the current
        // direction, then the first page loads.
        init();
        resetCursor();
        loadFirstPage();
    }

    /**
     * Static bridge that lets other classes in this package run searchRemoteUsers on a given
     * adapter.
     */
    static List access$2800(PagedUserListAdapter adapter) {
        return adapter.searchRemoteUsers();
    }

    static List access$2900(PagedUserListAdapter adapter) {
        return adapter.fetchSuggestedUsers();
    }

    /**
     * Static bridge to updateCursor, which moves the shared cursor from a loaded list.
     */
    static void access$3100(PagedUserListAdapter adapter, List list) {
        adapter.updateCursor(list);
    }

    /**
     * Searches the API for the current query, up to 100 results, and maps each JSON user with
     * Gson. Outgoing status comes from friendship_status.following, and incoming status is whether
     * the local followed-by list holds the user's pk; users without friendship_status are added
     * without these two being set here. A failure is printed, and the users found so far are
     * returned.
     */
    List<User> searchRemoteUsers() {
        List<User> found = new ArrayList<User>();
        try {
            Gson gson = new GsonBuilder().create();
            JSONObject response = new ApiClient().searchUsers(activity, currentUser, query != null ? query : "", 100, null);
            if (response != null && response.has("users")) {
                JSONArray userArray = response.getJSONArray("users");
                for (int index = 0; index < userArray.length(); index++) {
                    JSONObject userJson = userArray.getJSONObject(index);
                    User user = gson.fromJson(userJson.toString(), User.class);
                    if (userJson.has("friendship_status")) {
                        user.setOutgoingRelation(userJson.getJSONObject("friendship_status").getBoolean("following")
                                ? User.RelationStatus.FOLLOWS : User.RelationStatus.NOT_FOLLOWS);
                        user.setIncomingRelation(database.existsInUserList(userId, user.getPk(), "followed-by")
                                ? User.RelationStatus.FOlLOWED_BY : User.RelationStatus.NOT_FOlLOWED_BY);
                    }
                    found.add(user);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Reads one page of suggested usernames from nextCursor, then looks up each name with its own
     * findUsersByName call. Only a candidate whose username equals the suggestion exactly is kept:
     * for "anna", results "anna_1" and "anna" keep only the second, and a suggestion with no exact
     * match is dropped.
     */
    List<User> fetchSuggestedUsers() {
        List<User> found = new ArrayList<User>();
        try {
            Gson gson = new GsonBuilder().create();
            ApiClient client = new ApiClient();
            JSONObject response = client.getUsernamePage(currentUser, nextCursor);
            if (response != null && response.has("data") && response.getJSONObject("data").has("data")) {
                JSONObject data = response.getJSONObject("data");
                // A missing cursor, or one whose text is "null", ends paging by clearing
                // nextCursor.
                if (data.has("cursor") && !"null".equals(data.getString("cursor"))) {
                    nextCursor = data.getString("cursor");
                } else {
                    nextCursor = null;
                }
                JSONArray entries = data.getJSONArray("data");
                for (int index = 0; index < entries.length(); index++) {
                    String username = entries.getJSONObject(index).getString("text");
                    JSONObject searchResult = client.findUsersByName(activity, currentUser, username);

                    // pick the search result whose username matches exactly
                    JSONObject userJson = null;
                    if (searchResult != null && searchResult.has("users")) {
                        JSONArray candidates = searchResult.getJSONArray("users");
                        for (int candidateIndex = 0; candidateIndex < candidates.length(); candidateIndex++) {
                            JSONObject candidate = candidates.getJSONObject(candidateIndex);
                            if (username.equals(candidate.getString("username"))) {
                                userJson = candidate;
                                break;
                            }
                        }
                    }

                    if (userJson != null) {
                        User user = gson.fromJson(userJson.toString(), User.class);
                        if (userJson.has("friendship_status")) {
                            user.setOutgoingRelation(userJson.getJSONObject("friendship_status").getBoolean("following")
                                    ? User.RelationStatus.FOLLOWS : User.RelationStatus.NOT_FOLLOWS);
                            user.setIncomingRelation(database.existsInUserList(userId, user.getPk(), "followed-by")
                                    ? User.RelationStatus.FOlLOWED_BY : User.RelationStatus.NOT_FOlLOWED_BY);
                        }
                        found.add(user);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Builds blocked users field by field from blocked_list, without Gson. nextCursor is set from
     * next_max_id, or to null when that field is absent, before the entries are read.
     */
    final List<User> fetchBlockedUsers() {
        List<User> found = new ArrayList<User>();
        try {
            new GsonBuilder().create();
            JSONObject response = new ApiClient().getBlockedList(activity, currentUser, nextCursor);
            if (response != null && response.has("blocked_list")) {
                if (response.has("next_max_id")) {
                    nextCursor = response.getString("next_max_id");
                } else {
                    nextCursor = null;
                }
                JSONArray blockedArray = response.getJSONArray("blocked_list");
                for (int index = 0; index < blockedArray.length(); index++) {
                    JSONObject blockedJson = blockedArray.getJSONObject(index);
                    if (blockedJson != null) {
                        User user = new User();
                        user.setPk(blockedJson.getString("user_id"));
                        user.setUsername(blockedJson.getString("username"));
                        user.setFull_name(blockedJson.getString("full_name"));
                        user.setProfile_pic_url(blockedJson.getString("profile_pic_url"));
                        if (blockedJson.has("block_at")) {
                            // block_at is in seconds
                            Calendar blockedAt = Calendar.getInstance();
                            // Converts seconds to milliseconds: a block_at of 90 becomes 90000.
                            blockedAt.setTimeInMillis(blockedJson.getLong("block_at") * 1000L);
                            user.setCreationDate(blockedAt.getTime());
                        }
                        if (blockedJson.has("friendship_status")) {
                            user.setOutgoingRelation(blockedJson.getJSONObject("friendship_status").getBoolean("following")
                                    ? User.RelationStatus.FOLLOWS : User.RelationStatus.NOT_FOLLOWS);
                            user.setIncomingRelation(database.existsInUserList(userId, user.getPk(), "followed-by")
                                    ? User.RelationStatus.FOlLOWED_BY : User.RelationStatus.NOT_FOlLOWED_BY);
                        }
                        found.add(user);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return found;
    }

    /**
     * Types 6, 8, 28, 14, 15, 18 and 29 start at 0 when ascending and at Integer.MAX_VALUE when
     * descending. Every other type is the reverse: type 7 ascending starts at Integer.MAX_VALUE.
     */
    public void resetCursor() {
        // start the cursor at the end that matches the sort direction
        if (listType == 6 || listType == 8 || listType == 28 || listType == 14 ||
                listType == 15 || listType == 18 || listType == 29)
            cursor = (!ascending) ? Integer.MAX_VALUE : 0;
        else
            cursor = ascending ? Integer.MAX_VALUE : 0;

    }

    /**
     * Types 8, 28 and 21 allow no row selection; all other types do.
     */
    public boolean isSelectable() {
        return listType != 8 && listType != 28 && listType != 21;
    }

    /**
     * Deleting rather than storing false keeps getSelectedCount equal to the number of highlighted
     * rows; only the changed row is then rebound.
     */
    public void toggleSelection(int position) {
        if (selectedRows.get(position, false)) {
            selectedRows.delete(position);

        } else {
            selectedRows.put(position, true);
        }
        notifyItemChanged(position);
    }

    /**
     * Chooses the query by listType. Types 5 and 4 start at page * pageSize, so page 2 of 50 gives
     * offset 100. Type 18 uses page * 50, types 28 and 29 get the page number itself, and the rest
     * continue from cursor, each asking for 50 rows. A type with no branch, such as 10 or 24,
     * yields an empty page.
     */
    protected List<User> onLoadMore(final int page, int pageSize) {
        List<User> usersPage = new ArrayList<User>();
        if (loadInBackground) {
            // In background mode a thread is started and an empty list is returned at once, so
            // this call leaves the cursor unchanged.
            new Thread(new LoadDataRunnable(this)).start();
        } else if (listType == 6) {
            usersPage = database.getFollowUsers(userId, cursor, 50, ascending, query);
        } else if (listType == 5) {
            usersPage = database.queryUserList(userId, "FANS", page * pageSize, 50, ascending, query);
        } else if (listType == 4) {
            usersPage = database.queryUserList(userId, "NOT_FOLLOWED_BY", page * pageSize, 50, ascending, query);
        } else if (listType == 1) {
            usersPage = fetchByFilter(userId, "followed-by", 1);
        } else if (listType == 0) {
            usersPage = fetchByFilter(userId, "follows", 1);
        } else if (listType == 3) {
            usersPage = fetchByFilter(userId, "followed-by", 0);
        } else if (listType == 2) {
            usersPage = fetchByFilter(userId, "follows", 0);
        } else if (listType == 8) {
            usersPage = database.getUsersByHistory(userId, cursor, 50, expanded, true, sortMode, 3, query);
        } else if (listType == 7) {
            usersPage = database.queryUsers(userId, "block", 1, cursor, 50, query, true, ascending);
        } else if (listType == 9) {
            usersPage = database.queryUsers(userId, "closed", 1, cursor, 50, query, true, ascending);
        } else if (listType == 11) {
            usersPage = database.queryUsers(userId, "white-list", 1, cursor, 50, query, true, ascending);
        } else if (listType == 12) {
            usersPage = database.queryUsers(userId, "auto-unfollowed", 1, cursor, 50, query, true, ascending);
        } else if (listType == 13) {
            usersPage = database.queryUsers(userId, "waiting-to-be-unfollowed", 1, cursor, 50, query, true, ascending);
        } else if (listType == 19) {
            usersPage = database.queryUsers(userId, "waiting-to-be-blocked", 1, cursor, 50, query, true, ascending);
        } else if (listType == 20) {
            usersPage = database.queryUsers(userId, "waiting-to-be-unblocked", 1, cursor, 50, query, true, ascending);
        } else if (listType == 14) {
            usersPage = database.getUserList(userId, "follows", cursor, 50, query, true);
        } else if (listType == 15) {
            usersPage = database.getUserList(userId, "followed-by", cursor, 50, query, true);
        } else if (listType == 16) {
            usersPage = database.getUsersByFilter(userId, "waiting-to-be-followed", cursor, 50, false, query, true, ascending);
        } else if (listType == 17) {
            usersPage = fetchByFilter(userId, "to-be-liked", 1);
        } else if (listType == 18) {
            usersPage = database.getWaitingUsers(userId, page * 50, 50, ascending, expanded, sortMode, query);
        } else if (listType == 21) {
            usersPage = database.queryUsers(userId, "unanswereds", 1, cursor, 50, query, true, ascending);
        } else if (listType == 22) {
            usersPage = database.queryUsers(userId, "rejecteds", 1, cursor, 50, query, true, ascending);
        } else if (listType == 23) {
            usersPage = database.queryUsers(userId, "black", 1, cursor, 50, query, true, ascending);
        } else if (listType == 28) {
            usersPage = database.loadFollowedByUsers(userId, page, 50, query);
        } else if (listType == 27) {
            usersPage = database.queryUsers(userId, "auto-watch-story", 1, cursor, 50, query, true, ascending);
        } else if (listType == 29) {
            usersPage = database.loadUsersInList(userId, searchKey, page, 50, query, !ascending);
        } else if (listType == 30) {
            usersPage = database.queryUsers(userId, "message-to-followers", 1, cursor, 50, query, true, ascending);
        }
        // Runs after every branch, so even the offset-based types move cursor to the key of their
        // last row.
        updateCursor(usersPage);
        return usersPage;
    }


    protected void showMessage(final String message) {
        // Posting through runOnUiThread lets this be called from a loading thread.
        activity.runOnUiThread(new ShowToastRunnable(this, message));
    }

    /**
     * Removes the row and re-keys the selections so they still point at the same users: selected
     * {1, 3, 5} become {1, 4} after removing position 3.
     */
    public void removeItem(int position) {
        users.remove(position);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < selectedRows.size(); i++) {
            int key = selectedRows.keyAt(i);
            if (key != position) {
                shifted.put(key > position ? key - 1 : key, selectedRows.valueAt(i));
            }
        }
        selectedRows = shifted;
        notifyItemRemoved(position);
    }

    /**
     * Shared status-filtered query that continues from cursor with the current query and
     * direction; types 0 and 1 pass status 1, and types 2 and 3 pass status 0.
     */
    private List<User> fetchByFilter(String userId, String filter, int status) {
        return database.queryUsers(userId, filter, status, cursor, 50, query, true, ascending);
    }

    /**
     * The next cursor is the primary key of the page's last row, so a last key of 812 makes the
     * next query continue from 812. An empty page keeps the old cursor.
     */
    void updateCursor(List<User> filtered) {
        int size = filtered.size();
        if (size > 0) {
            cursor = filtered.get(size - 1).getPrimaryKey();
        }
    }

    public void clearSelection() {
        selectedRows.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the selected positions in ascending order, because SparseBooleanArray keeps its keys
     * sorted.
     */
    public List<Integer> getSelectedKeys() {
        List<Integer> rows = new ArrayList<Integer>(selectedRows.size());
        for (int i = 0; i < selectedRows.size(); i++) {
            rows.add(selectedRows.keyAt(i));
        }
        return rows;

    }

    @Override
    public int getItemCount() {
        // Reports 0 while users is still null.
        return users != null ? users.size() : 0;
    }

    public User getUser(int pos) {
        return users.get(pos);
    }

    /**
     * When loadInBackground is false, every call loads. In background mode it loads only when
     * listType is not 24 and nextCursor is set. Each page requests 50 rows; an empty page adds
     * nothing, and otherwise only the newly inserted range is announced.
     */
    public void appendPage(int pageNumber, int pageSize) {
        if (!loadInBackground || listType != 24 && nextCursor != null) {
            List<User> usersPage = onLoadMore(pageNumber, 50);
            if (usersPage.size() > 0) {
                int currentSize = getItemCount();
                users.addAll(usersPage);
                notifyItemRangeInserted(currentSize, usersPage.size());
            }
        }
    }

    public int getSelectedCount() {
        return selectedRows.size();
    }

    /**
     * The cursor is reset before reloading so the search starts from the first row; the list is
     * then replaced and fully redrawn.
     */
    public void setQuery(String query) {
        this.query = query;
        resetCursor();
        users = onLoadMore(0, 50);
        notifyDataSetChanged();
    }

    protected void bindItemClick(MVH viewHolder, int position) {
        // Each bind creates a new click callback that carries this adapter and the row's position.
        viewHolder.bind(new UserRowClickCallback(this, position));
    }

    public int countItems() {
        int size = 0;
        // Picks the count query that matches each listType branch of onLoadMore, mostly over the
        // key range 0 to Integer.MAX_VALUE; type 6 instead starts from 0 or Integer.MAX_VALUE by
        // direction. A type without a branch here, such as 17 or 24, counts as 0.
        if (listType == 6)
            size = database.countFilteredUsers(userId, (ascending) ? 0 : Integer.MAX_VALUE, Integer.MAX_VALUE, ascending, query);
        else if (listType == 5)
            size = database.countFilteredUsers(userId, "FANS", 0, Integer.MAX_VALUE, ascending, query);
        else if (listType == 4)
            size = database.countFilteredUsers(userId, "NOT_FOLLOWED_BY", 0, Integer.MAX_VALUE, ascending, query);
        else if (listType == 1)
            size = database.countListUsers(userId, "followed-by", 1, query);
        else if (listType == 0)
            size = database.countListUsers(userId, "follows", 1, query);
        else if (listType == 3)
            size = database.countListUsers(userId, "followed-by", 0, query);
        else if (listType == 2)
            size = database.countListUsers(userId, "follows", 0, query);
        else if (listType == 8)
            size = database.countWithStats(userId, query, expanded, true, true, sortMode, 3);
        else if (listType == 11)
            size = database.countListUsers(userId, "white-list", 1, query);
        else if (listType == 13)
            size = database.countListUsers(userId, "waiting-to-be-unfollowed", 1, query);
        else if (listType == 12)
            size = database.countListUsers(userId, "auto-unfollowed", 1, query);
        else if (listType == 9)
            size = database.countListUsers(userId, "closed", 1, query);
        else if (listType == 7)
            size = database.countListUsers(userId, "block", 1, query);
        else if (listType == 19)
            size = database.countListUsers(userId, "waiting-to-be-blocked", 1, query);
        else if (listType == 20)
            size = database.countListUsers(userId, "waiting-to-be-unblocked", 1, query);
        else if (listType == 16)
            size = database.countListUsers(userId, ascending, query);
        else if (listType == 14)
            size = database.countUserList(userId, "follows", 0, Integer.MAX_VALUE, query);
        else if (listType == 15)
            size = database.countUserList(userId, "followed-by", 0, Integer.MAX_VALUE, query);
        else if (listType == 18)
            size = database.countUsersWithStats(userId, 0, Integer.MAX_VALUE, ascending, expanded, sortMode, query);
        else if (listType == 21)
            size = database.countListUsers(userId, "unanswereds", 1, query);
        else if (listType == 22)
            size = database.countListUsers(userId, "rejecteds", 1, query);
        else if (listType == 23)
            size = database.countListUsers(userId, "black", 1, query);
        else if (listType == 28)
            size = database.countListUsers(userId, 0, Integer.MAX_VALUE, query);
        else if (listType == 27)
            size = database.countListUsers(userId, "auto-watch-story", 1, query);
        else if (listType == 29)
            size = database.countUsersInList(this.userId, searchKey, 0, Integer.MAX_VALUE, query);
        else if (listType == 30)
            size = database.countListUsers(userId, "message-to-followers", 1, query);
        return size;
    }

    public boolean isAscending() {
        return ascending;

    }

    public String getQuery() {
        return query;

    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getListType() {
        return listType;
    }
}
