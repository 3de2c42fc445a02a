/*
 * Pulls an account's media, following list and follower list from a remote service into the local
 * userStore, and sorts stored followers into blocked and private lists. startSync uses remote
 * config flags to pick a web or API task for each of the three syncs. The list and media methods
 * page through results with a cursor that is saved after every page, so a stopped run picks up
 * where it left off. They share the inherited userStore, userPk, user, activity and loading state.
 * Each returns 1 when done, 2 when a login is required, 4 when stopped through loading, and 0
 * otherwise.
 */
package app.followmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.error.ActionException;
import app.error.ListLimitException;
import app.error.LoginException;
import app.error.ParseException;
import app.error.RequestException;
import app.model.MediaItem;
import app.model.MediaLocation;
import app.model.MediaTotals;
import app.model.PagingState;
import app.model.UserTotals;
import app.automation.ui.HomeFragment;
import app.util.ApiClient;
import app.util.SessionPrefs;
import app.util.DateUtils;
import app.util.SubscriptionPacks;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;
import tr.net.lorlabex.instagram.entitygson.InstagramUserWrapper;
import tr.net.lorlabex.instagram.entitygson.User;

public class FollowSync extends ApiTask {

    /**
     * When false, both list syncs still prepare their tables and report progress, but they fetch
     * no pages and return 0.
     */
    private boolean fullSync;

    /**
     * The three constructors differ only in the owner passed to ApiTask; each one stores the
     * fullSync flag as given.
     */
    public FollowSync(User user, Context context, boolean fullSync) {
        super(user, context);
        this.fullSync = fullSync;
    }

    public FollowSync(User user, MaterialActivity activity, boolean fullSync) {
        super(user, activity);
        this.fullSync = fullSync;
    }

    public FollowSync(User user, HomeFragment fragment, boolean fullSync) {
        super(user, fragment);
        this.fullSync = fullSync;
    }


    /**
     * Each pair of helpers (API and web) for one kind of data passes the same number to
     * startAsync: 5 for following, 6 for followers and 3 for media.
     */
    private void runFollowingsApiSync() {
        new FollowingCount(this).startAsync(5);
    }

    private void runFollowersApiSync() {
        new FollowerCount(this).startAsync(6);
    }

    private void runFollowingsWebSync() {
        new FollowsTask(this).startAsync(5);
    }

    private void runFollowersWebSync() {
        new FollowedByTask(this).startAsync(6);
    }

    private void runMediaWebSync() {
        new MediaWebSyncTask(this).startAsync(3);
    }

    private void runMediaApiSync() {
        new MediaApiSyncTask(this).startAsync(3);
    }


    /**
     * Clears the stored progress for one list type through the store, so that list's next sync
     * starts fresh.
     */
    public void resetSync(String listType) {
        userStore.resetListProgress(userPk, listType);
    }

    /**
     * Stores three counts in this order: the mutual-follow count, the FANS count and the
     * NOT_FOLLOWED_BY count. finishSync calls it after every completed list sync.
     */
    public void updateCounts() {
        int medias = userStore.countMutualFollows(userPk);
        int followingsCount = userStore.countNotFollowedBack(userPk, "FANS");
        int followersCount = userStore.countNotFollowedBack(userPk, "NOT_FOLLOWED_BY");
        userStore.saveListCounts(userPk, medias, followingsCount, followersCount);
    }

    /**
     * Each flag is read on its own, so media, following and followers can each use a different
     * path. All three tasks are started one after another.
     */
    public void startSync() {
        if (FirebaseRemoteConfig.getInstance().getBoolean("media_update_from_website")) {
            runMediaWebSync();
        } else {
            runMediaApiSync();
        }
        if (FirebaseRemoteConfig.getInstance().getBoolean("followings_update_from_website")) {
            runFollowingsWebSync();
        } else {
            runFollowingsApiSync();
        }
        if (FirebaseRemoteConfig.getInstance().getBoolean("followers_update_from_website")) {
            runFollowersWebSync();
        } else {
            runFollowersApiSync();
        }
    }

    /**
     * Returns 1 only when collectBlockedUsers reaches the end of the follower list. If the scan
     * stops or throws, the status stays 0 and neither stored list changes. If no other account is
     * stored, the scan returns true with empty lists. reconcileList then removes every stored
     * blocked entry.
     */
    public int syncBlockedUsers() {
        int pullStatus = 0;
        List<User> followers = userStore.getUsers(userPk, "followed-by", 0, Integer.MAX_VALUE, -1, null, false);
        ArrayList<String> blocked = new ArrayList<>();
        ArrayList<String> closed = new ArrayList<>();
        try {
            if (collectBlockedUsers(followers, blocked, closed)) {
                reconcileList("block", blocked);
                // The closed list is reconciled only when one of these two subscription packs is
                // held. Otherwise the private followers that were found are dropped.
                if (SubscriptionPacks.hasPremium(userStore) || SubscriptionPacks.hasUserEngagement(userStore)) {
                    reconcileList("closed", closed);
                }
                pullStatus = 1;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (LoginException e) {
            e.printStackTrace();
        }
        return pullStatus;
    }

    /**
     * Integer percentage, rounded down. For example, 37 of 150 gives 3700 / 150 = 24. A zero total
     * counts as finished (100) so there is no division by zero, and a value above the total gives
     * more than 100.
     */
    private int percent(int val, int total) {
        if (total == 0) {
            return 100;
        }
        return val * 100 / total;
    }


    /**
     * Session setup runs before any stored state is read. The saved cursor and saved count are
     * restored so an interrupted sync continues. The query hash depends on the list type: one for
     * "follows" and the other for every other type.
     */
    public int syncUserListWithAuth(String listType) throws RequestException, ListLimitException, ParseException {
        DateUtils.prepareSession(context, userStore, user);
        String havingMaxId = userStore.getTempTableName(userPk, listType);
        int followingsCount = userStore.getStatisticValue(userPk, listType);


        int title = getUpdatingTextRes(listType);
        boolean followers = listType.equals("followed-by");
        updateProgress(listType, context.getString(title), computeProgress(listType, followingsCount));
        int pullStatus = 0;


        // With no saved cursor the sync starts fresh. It rebuilds the temp relation table, sets
        // the list state to 1 (finishSync sets it back to 0) and rebuilds the list table. It then
        // copies the current ids so the IN table holds the list as it was before this sync.
        if (havingMaxId == null || havingMaxId.isEmpty()) {
            userStore.recreateTmpRelationTable(listType, userPk);
            userStore.updateApplicationInt(userPk, listType, 1);

            String curKey = followers ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS";
            String inKey = followers ? "IN_FOLLOWED_BYS_USER_LISTS" : "IN_FOLLOWS_USER_LISTS";

            userStore.recreateListTable(userPk, listType, 1);
            userStore.copyUserIds(inKey + "_" + userPk, curKey + "_" + userPk);
        }

        PagingState paging = new PagingState();
        paging.setMaxId(havingMaxId);
        paging.setCount(followingsCount);
        // The hash is a fixed value for each list type and is passed through unchanged to
        // fetchFollowPage's query.
        paging.setQueryHash(listType.equals("follows") ? 17874545323001329L : 17851374694183129L);

        try {
            if (fullSync) {
                ApiClient api = new ApiClient();
                // Page size comes from remote config as a long and is narrowed to int.
                int maxQuery = (int) FirebaseRemoteConfig.getInstance().getLong("max_current_follow_query_count");

                while (true) {
                    // loading is checked before every page. When it stops the run, the saved
                    // cursor stays in place and the next call resumes from it.
                    if (loading) {
                        pullStatus = 4;
                        break;
                    }

                    // A lost connection throws ParseException out to the caller instead of
                    // returning a status. Pages already stored and their cursor are kept.
                    if (!DateUtils.isNetworkAvailable(context)) {
                        throw new ParseException();
                    }

                    fetchFollowPage(api, listType, paging, maxQuery);
                    // The cursor is stored after every page, before the end test. This lets an
                    // interruption resume after the last stored page. On the final page it stores
                    // the null or empty cursor.
                    userStore.updateApplicationText(userPk, listType, paging.getMaxId());

                    // An empty cursor means the last page has been stored. The rate-limit flag is
                    // cleared, the running count is zeroed, and the fetched list is promoted by
                    // finishSync.
                    if (paging.getMaxId() == null || paging.getMaxId().isEmpty()) {

                        if (followers) {
                            userStore.setFollowedBysRateLimit(userPk, false);
                        } else {
                            userStore.setFollowsRateLimited(userPk, false);
                        }

                        userStore.setUserIntField(userPk, listType, 0);
                        finishSync(listType);
                        pullStatus = 1;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // Malformed JSON ends the loop with status 0 and leaves the saved cursor in place for
            // a retry.
            e.printStackTrace();
        } catch (LoginException e) {
            // A login requirement returns 2 and marks this list type as rate-limited. A successful
            // run clears that flag again.
            pullStatus = 2;
            if (followers) {
                userStore.setFollowedBysRateLimit(userPk, true);
            } else {
                userStore.setFollowsRateLimited(userPk, true);
            }
            e.printStackTrace();
        }
        return pullStatus;
    }



    /**
     * Media sync through the GraphQL query. The saved cursor and running count resume an earlier
     * run. locations only gathers posts from pages fetched in this call. The loop ends when the
     * next cursor is null.
     */
    public int syncMediaGraphql() throws RequestException, ParseException {
        int pullStatus = 0;
        String havingMaxId = userStore.getCurrentTableName(userPk, "media");
        int mediaCount = userStore.getApplicationInt(userPk, "media");

        updateProgress("media", context.getString(R.string.updatingAllMediaAndTotals), computeProgress("media", mediaCount));

        // With no saved cursor, the temp media table is emptied so a fresh pass does not mix with
        // an earlier partial one.
        if (havingMaxId == null || havingMaxId.isEmpty()) {
            userStore.resetTempMediaTable(userPk);
        }
        try {
            ApiClient ivApi = new ApiClient();
            HashMap<String, MediaLocation> locations = new HashMap<>();
            // Page size for media comes from a different remote config key than the follow lists
            // use.
            int maxQuery = (int) FirebaseRemoteConfig.getInstance().getLong("max_query_count");

            try {
                while (true) {
                    if (loading) {
                        pullStatus = 4;
                        break;
                    }

                    if (!DateUtils.isNetworkAvailable(context)) {
                        throw new ParseException();
                    }

                    // The fixed query hash selects the timeline media query. The page size is
                    // maxQuery, and the cursor is null on the first page.
                    JSONObject json = ivApi.queryGraphql(user, user.getPk(), havingMaxId, Long.valueOf(17880160963012870L), maxQuery);

                    // The login check comes before any parsing, so a login error leads to status 2
                    // rather than a JSON failure.
                    if (DateUtils.isGraphqlLoginRequired(json)) {
                        throw new LoginException();
                    }
                    // The next cursor is end_cursor only when has_next_page is true and end_cursor
                    // is present. Every other shape sets it to null, and the loop finishes after
                    // storing this page. If data is present but user or the edge is missing, the
                    // cursor is left as it was.
                    if (json != null && json.has("data")) {
                        if (json.getJSONObject("data").has("user")) {
                            if (json.getJSONObject("data").getJSONObject("user").has("edge_owner_to_timeline_media")) {
                                JSONObject timeline = json.getJSONObject("data").getJSONObject("user").getJSONObject("edge_owner_to_timeline_media");
                                if (timeline.has("page_info")) {
                                    if (timeline.getJSONObject("page_info").has("has_next_page") && timeline.getJSONObject("page_info").getBoolean("has_next_page")) {
                                        if (timeline.getJSONObject("page_info").has("end_cursor")) {
                                            havingMaxId = timeline.getJSONObject("page_info").getString("end_cursor");
                                        } else {
                                            havingMaxId = null;
                                        }
                                    } else {
                                        havingMaxId = null;
                                    }

                                } else {
                                    havingMaxId = null;
                                }

                                JSONArray toObjects = timeline.getJSONArray("edges");
                                if (toObjects != null) {
                                    JSONArray jArray = toObjects;
                                    // The page's posts are saved, and the running count is stored
                                    // and shown as progress before the per-post stats are read.
                                    mediaCount = saveGraphqlMediaPage(jArray, mediaCount);
                                    userStore.updateApplicationInt(userPk, "media", mediaCount);
                                    updateProgress("media", context.getString(R.string.updatingAllMediaAndTotals), computeProgress("media", mediaCount));
                                    // The first-page flag is true while the running count still
                                    // fits in one page. For example, with maxQuery 50 the first 50
                                    // posts give 50 <= 50, which is true, and a second page gives
                                    // 100, which is false. On a resumed run the count includes
                                    // earlier pages.
                                    saveGraphqlMediaStats(jArray, locations, mediaCount <= maxQuery);


                                    // The cursor is saved only after this page is stored, so a
                                    // restart does not skip posts.
                                    userStore.updateApplicationCursor(userPk, "media", havingMaxId);
                                }
                            }
                        }
                    } else {
                        throw new JSONException("media: no data");
                    }

                    // On completion the count is reset and the failed flag cleared. Totals are
                    // then rebuilt from the stored media likes and comments, plus the following,
                    // follower and media counts of the reloaded profile, or of user when the reload
                    // returns none. The profile is saved only when the reload returned one.
                    if (havingMaxId == null) {
                        userStore.updateApplicationInt(userPk, "media", 0);
                        userStore.setMediasRateLimited(userPk, false);
                        // Temp media is moved into stored media before the totals are read, so
                        // getMediaTotals sees the complete set.
                        clearLists();
                        MediaTotals u = userStore.getMediaTotals(userPk);
                        User loadedUser = DateUtils.loadUser(activity, user, user.getPk());
                        if (loadedUser != null) {
                            userStore.saveUserProfile(loadedUser);
                        } else {
                            loadedUser = user;
                        }

                        UserTotals totals = new UserTotals();
                        totals.setLikes(u.getLikes());
                        totals.setComments(u.getComments());
                        totals.setFollows(loadedUser.getFollowing_count());
                        totals.setFollowedBys(loadedUser.getFollower_count());
                        totals.setPosts(loadedUser.getMedia_count());

                        userStore.saveTotals(userPk, totals);
                        // Places gathered over the pages of this call are formatted and stored
                        // under "location".
                        String mediaLocations = DateUtils.formatLocations(locations);

                        userStore.saveGraphValue(userPk, mediaLocations, "location");
                        pullStatus = 1;
                        break;
                    }
                }
            } catch (JSONException e) {
                // A JSON error ends the loop with status 0. The cursor saved for the last stored
                // page stays in place.
                e.printStackTrace();
            }
        } catch (LoginException e) {
            // A login requirement returns 2 and marks media as rate-limited. Completing a run
            // clears the flag again.
            pullStatus = 2;
            userStore.setMediasRateLimited(userPk, true);
            e.printStackTrace();

        }
        return pullStatus;
    }

    /**
     * Same flow as syncMediaGraphql but against the user feed. The cursor comes from getNextMaxId,
     * and the first-page test uses a fixed 30 instead of a remote config value.
     */
    public int syncMediaApi() throws RequestException, ParseException {
        int pullStatus = 0;
        String havingMaxId = userStore.getCurrentTableName(userPk, "media");
        int mediaCount = userStore.getApplicationInt(userPk, "media");

        updateProgress("media", context.getString(R.string.updatingAllMediaAndTotals), computeProgress("media", mediaCount));

        if (havingMaxId == null || havingMaxId.isEmpty()) {
            userStore.resetTempMediaTable(userPk);
        }
        try {


            ApiClient api = new ApiClient();
            HashMap<String, MediaLocation> locations = new HashMap<>();

            try {
                while (true) {
                    if (loading) {
                        pullStatus = 4;
                        break;
                    }

                    if (!DateUtils.isNetworkAvailable(context)) {
                        throw new ParseException();
                    }

                    JSONObject json = api.getUserFeed(context, user, user.getPk(), havingMaxId);

                    // This uses the feed's own login check, not the GraphQL one.
                    if (DateUtils.isLoginRequired(json)) {
                        throw new LoginException();
                    }

                    // A response without "items" throws JSONException here, which ends the run
                    // with status 0.
                    JSONArray uMedia = json.getJSONArray("items");
                    if (uMedia != null) {
                        mediaCount = saveMediaPage(uMedia, mediaCount);
                        userStore.updateApplicationInt(userPk, "media", mediaCount);
                        updateProgress("media", context.getString(R.string.updatingAllMediaAndTotals), computeProgress("media", mediaCount));

                        havingMaxId = getNextMaxId(json);
                        // The first-page flag is true while the running count is at most 30. A
                        // full first page of 30 qualifies, and any later page pushes the count
                        // past 30.
                        saveMediaStats(uMedia, locations, mediaCount <= 30);


                        userStore.updateApplicationCursor(userPk, "media", havingMaxId);
                    }

                    // A null cursor from getNextMaxId ends the run, whether there was no more data
                    // or the response had an unexpected shape.
                    if (havingMaxId == null) {
                        userStore.updateApplicationInt(userPk, "media", 0);
                        userStore.setMediasRateLimited(userPk, false);
                        clearLists();
                        MediaTotals u = userStore.getMediaTotals(userPk);
                        User loadedUser = DateUtils.loadUser(activity, user, user.getPk());
                        if (loadedUser != null) {
                            userStore.saveUserProfile(loadedUser);
                        } else {
                            loadedUser = user;
                        }

                        UserTotals totals = new UserTotals();
                        totals.setLikes(u.getLikes());
                        totals.setComments(u.getComments());
                        totals.setFollows(loadedUser.getFollowing_count());
                        totals.setFollowedBys(loadedUser.getFollower_count());
                        totals.setPosts(loadedUser.getMedia_count());

                        userStore.saveTotals(userPk, totals);
                        String mediaLocations = DateUtils.formatLocations(locations);

                        userStore.saveGraphValue(userPk, mediaLocations, "location");
                        pullStatus = 1;
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (LoginException e) {
            pullStatus = 2;
            userStore.setMediasRateLimited(userPk, true);
            e.printStackTrace();

        }
        return pullStatus;
    }

    /**
     * Stores the post's display_url as the last media URL. If there is an activity, it also posts
     * the URL to the activity's handler as message 1. It is only called for the first post of the
     * first page.
     */
    private void saveDisplayUrl(JSONObject json) throws JSONException {
        String imageUrl = json.getString("display_url");
        SessionPrefs.getInstance(context).setLastMediaUrl(imageUrl);
        if (activity != null) {
            Handler handler = activity.getHandler();
            Message message = handler.obtainMessage(1, imageUrl);
            handler.sendMessage(message);
        }
    }

    /**
     * Takes the URL of the first image candidate. If image_versions2 or candidates is missing,
     * nothing is done. If candidates is empty, JSONException reaches saveMediaStats, which stops
     * reading the rest of that page.
     */
    private void saveImageUrl(JSONObject json) throws JSONException {
        if (json.has("image_versions2")) {
            if (json.getJSONObject("image_versions2").has("candidates")) {
                String imageUrl = json.getJSONObject("image_versions2").getJSONArray("candidates").getJSONObject(0).getString("url");
                SessionPrefs.getInstance(context).setLastMediaUrl(imageUrl);

                if (activity != null) {
                    Handler handler = activity.getHandler();
                    Message message = handler.obtainMessage(1, imageUrl);
                    handler.sendMessage(message);
                }
            }
        }
    }
    /**
     * Sets the list state back to 0 from the 1 set when a fresh sync started. The fetched list
     * becomes the current one and its users' details are merged into the all-users table. Who
     * was gained and lost since the previous list (IN) goes to the history; the first sync of a
     * list has no previous list and records nothing. The mutual, fan and not-followed-back
     * counts are then stored again.
     */
    private void finishSync(String listType) {
        userStore.updateApplicationInt(userPk, listType, 0);

        boolean followers = listType.equals("followed-by");
        String curKey = (followers ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS") + "_" + userPk;
        String tmp = (followers ? "TMP_FOLLOWED_BYS_USER_LISTS" : "TMP_FOLLOWS_USER_LISTS") + "_" + userPk;
        String inKey = (followers ? "IN_FOLLOWED_BYS_USER_LISTS" : "IN_FOLLOWS_USER_LISTS") + "_" + userPk;
        // The list table is rebuilt with flag 0, matching the 1 used at the start. The copy and
        // merge must follow, because both read the freshly fetched temp list.
        userStore.recreateListTable(userPk, listType, 0);
        userStore.copyUserIds(curKey, tmp);
        userStore.mergeUserList(userPk, tmp);
        // Only an IN table that holds at least one id leads to a history entry, which separates a
        // first sync from later ones.
        if (userStore.countColumn(inKey, "ID") > 0) {
            if (followers) {
                userStore.saveFollowedByChange(userPk, "FollowSync");
            } else {
                userStore.updateFollowCounts(userPk, "FollowSync");
            }
        }
        updateCounts();
    }

    /**
     * Joins the entries with "=-=" and leaves none after the last. For example, ["a", "b"] becomes
     * "a=-=b" and an empty list becomes an empty string. The result is stored under "last_seven".
     */
    private void saveLastSeven(List<String> last7Days) {
        StringBuilder sb7 = new StringBuilder();
        for (int l = 0; l < last7Days.size(); l++) {
            sb7.append(last7Days.get(l));
            if (l < last7Days.size() - 1) {
                sb7.append("=-=");
            }
        }
        userStore.saveGraphValue(userPk, sb7.toString(), "last_seven");
    }

    /**
     * Moves the media fetched into the temp table over to the stored media for this account.
     */
    private void clearLists() {
        userStore.saveMediaFromTemp(userPk);
    }


    /**
     * Brings the stored list named by the first argument in line with the given pks. Pks not yet
     * stored are added, and stored users missing from the list are removed. Both lists go to the
     * store in one call. Every pair is compared, and a pk listed twice that is not yet stored is
     * added twice. An empty pk list removes every stored user.
     */
    private void reconcileList(String blocked, List<String> block) {
        List<User> loadedUsers = userStore.getUsers(userPk, blocked, 1, Integer.MAX_VALUE, -1, null, false);
        List<String> newItems = new ArrayList<String>();
        for (String pk : block) {
            User user = new User();
            user.setPk(pk);
            if (!hasUserWithPk(loadedUsers, pk)) {
                newItems.add(pk);
            }
        }
        List<String> toDelete = new ArrayList<String>();
        for (User item : loadedUsers) {
            if (!containsUserPk(block, item)) {
                toDelete.add(item.getPk());
            }
        }

        userStore.updateUserLists(userPk, newItems, toDelete, blocked);
    }


    private boolean containsUserPk(List<String> block, User user) {
        for (String s : block) {
            if (user.getPk().equals(s)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The parameter userPk hides the inherited field of the same name. Comparisons use the pk
     * passed in, not this account's.
     */
    private boolean hasUserWithPk(List<User> loadedUsers, String userPk) {
        for (User user : loadedUsers) {
            if (user.getPk().equals(userPk)) {
                return true;
            }
        }
        return false;
    }



    // A follower this account cannot look up but another stored account can is counted as blocked;
    // one that neither account can look up is counted as private.
    private boolean collectBlockedUsers(List<User> followers, List<String> blockedList, List<String> restrictedList) throws ParseException, LoginException {

        // Only the first of the other stored accounts is used for the second lookup. If there is
        // none, no follower is checked and the method returns true with both lists empty.
        List<User> blockedUsers = userStore.getOtherUsers(user.getPk());
        if (blockedUsers.size() > 0) {
            User blockedUser = blockedUsers.get(0);

            for (User user : followers) {
                // loading is checked before each follower. Stopping returns false, so
                // syncBlockedUsers stores nothing from the partial scan.
                if (loading) {
                    return false;
                }

                ApiClient api1 = new ApiClient();

                try {
                    boolean restricted = false;
                    boolean blocked = false;

                    try {
                        // A lookup as this account that does not throw marks the follower as
                        // neither blocked nor private.
                        api1.getUserInfo(context, this.user, user.getPk());
                        blocked = false;
                    } catch (ActionException e1) {
                        blocked = true;
                        restricted = true;
                    }

                    // The second lookup runs only after the first failed. Its result decides
                    // between blocked and private.
                    if (restricted) {
                        try {
                            api1.getUserInfo(context, blockedUser, user.getPk());
                            restricted = false;
                            blocked = true;

                        } catch (ActionException e) {
                            blocked = false;
                        }
                    }

                    if (blocked) {
                        blockedList.add(user.getPk());
                    }

                    if (restricted) {
                        restrictedList.add(user.getPk());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }




    /**
     * Same flow as syncUserListWithAuth, but it uses the older paged list endpoint with the user's
     * access string and has no session setup or query hash. ListLimitException from a page goes
     * out to the caller.
     */
    public int syncUserListLegacy(String listType) throws ListLimitException, ParseException {
        String havingMaxId = userStore.getTempTableName(userPk, listType);
        int followingsCount = userStore.getStatisticValue(userPk, listType);

        int title = getUpdatingTextRes(listType);
        boolean followers = listType.equals("followed-by");
        updateProgress(listType, context.getString(title), computeProgress(listType, followingsCount));
        int pullStatus = 0;


        // A stored text "null" counts as no cursor. It is reset to a real null so the first
        // request sends no cursor.
        if (havingMaxId == null || havingMaxId.isEmpty() || havingMaxId.equals("null")) {
            havingMaxId = null;
            userStore.recreateTmpRelationTable(listType, userPk);
            userStore.updateApplicationInt(userPk, listType, 1);

            String curKey = followers ? "CUR_FOLLOWED_BYS_USER_LISTS" : "CUR_FOLLOWS_USER_LISTS";
            String inKey = followers ? "IN_FOLLOWED_BYS_USER_LISTS" : "IN_FOLLOWS_USER_LISTS";

            userStore.recreateListTable(userPk, listType, 1);
            userStore.copyUserIds(inKey + "_" + userPk, curKey + "_" + userPk);
        }

        // The paging state carries the cursor and running count between pages, and fetchUserPage
        // updates it in place.
        PagingState media = new PagingState();
        media.setMaxId(havingMaxId);
        media.setCount(followingsCount);

        try {
            if (fullSync) {
                ApiClient api = new ApiClient();
                while (true) {
                    if (loading) {
                        pullStatus = 4;
                        break;
                    }

                    if (!DateUtils.isNetworkAvailable(context)) {
                        throw new ParseException();
                    }

                    // Each call stores one page of users and moves the cursor on, or sets it to
                    // null after the last page.
                    fetchUserPage(api, user.getAccessString(), listType, media);

                    userStore.updateApplicationText(userPk, listType, media.getMaxId());

                    if (media.getMaxId() == null || media.getMaxId().isEmpty()) {

                        if (followers) {
                            userStore.setFollowedBysRateLimit(userPk, false);
                        } else {
                            userStore.setFollowsRateLimited(userPk, false);
                        }

                        userStore.setUserIntField(userPk, listType, 0);
                        finishSync(listType);
                        pullStatus = 1;
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (LoginException e) {
            pullStatus = 2;
            if (followers) {
                userStore.setFollowedBysRateLimit(userPk, true);
            } else {
                userStore.setFollowsRateLimited(userPk, true);
            }
            e.printStackTrace();
        }
        return pullStatus;
    }


    /**
     * Fetches one page of the list, then checks for a login error and then for the list limit,
     * each as its own exception. The users are parsed with Gson into an array and inserted into
     * the temp table. The same paging object is returned after being changed in place.
     */
    private PagingState fetchUserPage(ApiClient api, String token, String listType, PagingState media) throws ListLimitException, LoginException, JSONException {
        JSONObject json = api.getFollowList(context, token, user.getUsername(), userPk, listType, media.getMaxId());
        if (DateUtils.isLoginRequired(json)) {
            throw new LoginException();
        }
        if (DateUtils.isListLimitReached(json)) {
                throw new ListLimitException();
        }

        JSONArray users = json.getJSONArray("users");
        if (users != null) {
            InstagramUserV3[] userArray = new com.google.gson.GsonBuilder().create().fromJson(users.toString(), InstagramUserV3[].class);

            // The running count grows by the page size. For example, 200 stored plus a page of 50
            // gives 250, which is stored so a resumed run starts from it.
            media.setCount(media.getCount() + userArray.length);

            userStore.insertTmpUsers(userArray, listType, userPk);

            userStore.setUserIntField(userPk, listType, media.getCount());
            if (activity != null) {
                // Progress uses the row count of the temp table, not the running count, so it
                // shows what has actually been stored.
                int count = userStore.getTempListCount(listType, userPk);
                updateProgress(listType, context.getString(getUpdatingTextRes(listType)), computeProgress(listType, count));
            }

            // A cursor is kept only when the page had users and next_max_id is present and not the
            // text "null". An empty page ends the sync even if a cursor was sent.
            if (users.length() > 0 && json.has("next_max_id") && !"null".equals(json.getString("next_max_id"))) {
                media.setMaxId(json.getString("next_max_id"));
            } else {
                media.setMaxId(null);
            }
        } else {
            media.setMaxId(null);
        }
        return media;
    }



    /**
     * Parses the feed items, saves them and returns the new running total. For example, 40 earlier
     * posts plus a page of 12 gives 52.
     */
    private int saveMediaPage(JSONArray userMedia, int mediaCount) throws JSONException {
        if (userMedia == null) {
            throw new JSONException("media: null json object");
        }
        List<MediaItem> media = DateUtils.parseMedia(userMedia);
        mediaCount += media.size();
        userStore.saveMedia(media, userPk);
        return mediaCount;
    }

    /**
     * Returns the cursor only when more_available and next_max_id are both present and
     * more_available is true. A type error is logged and gives null, which ends the media loop as
     * if the last page was reached.
     */
    private String getNextMaxId(JSONObject json) {
        try {
            if (json.has("more_available")) {
                if (json.has("next_max_id")) {
                    boolean available = json.getBoolean("more_available");
                    if (available) {
                        return json.getString("next_max_id");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * On each item, like_count and comment_count are required and the place is counted by "pk". If
     * one is missing, the catch stops the rest of the page, so later items' places go uncounted.
     * On the first page, the image URL is taken from the first item and the first seven items are
     * formatted.
     */
    private void saveMediaStats(JSONArray items, HashMap<String, MediaLocation> locations, boolean inJson) {
        List<String> last7Days = new ArrayList<>();
        try {
            for (int k = 0; k < items.length(); k++) {
                JSONObject item = items.getJSONObject(k);
                if (inJson) {
                    if (k == 0) {
                        saveImageUrl(item);
                    }
                }

                int likes = item.getInt("like_count");
                int comments = item.getInt("comment_count");
                countLocation(locations, item.optJSONObject("location"), "pk");
                if (inJson) {
                    if (k < 7) {
                        last7Days.add(formatMediaStat(item.getString("taken_at"), likes, comments).toString());
                    }
                    // The list is reversed and saved once the seventh item is read, or at the last
                    // item when the page has fewer than seven. With four items it is saved at k =
                    // 3 with four entries. An empty page saves nothing.
                    if (k == 6) {
                        Collections.reverse(last7Days);
                        saveLastSeven(last7Days);
                    } else if (items.length() < 7) {
                        if (k == items.length() - 1) {
                            Collections.reverse(last7Days);
                            saveLastSeven(last7Days);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * GraphQL version of saveMediaStats. Each post sits under "node", likes and comments default
     * to 0 when their edge is missing, places are keyed by "id", and the time comes from
     * taken_at_timestamp.
     */
    private void saveGraphqlMediaStats(JSONArray items, HashMap<String, MediaLocation> locations, boolean isFirstPage) {
        List<String> last7Days = new ArrayList<>();
        try {
            for (int k = 0; k < items.length(); k++) {
                JSONObject object = items.getJSONObject(k);
                JSONObject node = object.getJSONObject("node");
                if (isFirstPage) {
                    if (k == 0) {
                        saveDisplayUrl(node);
                    }
                }

                int likes = 0;

                if (node.has("edge_liked_by")) {
                    likes = node.getJSONObject("edge_liked_by").getInt("count");
                }

                int comments = 0;
                if (node.has("edge_media_to_comment")) {
                    comments = node.getJSONObject("edge_media_to_comment").getInt("count");
                }
                countLocation(locations, node.optJSONObject("location"), "id");

                if (isFirstPage) {
                    if (k < 7) {
                        last7Days.add(formatMediaStat(node.getString("taken_at_timestamp"), likes, comments).toString());
                    }
                    // Same saving rule as the feed version: save at the seventh post, or at the
                    // last post of a shorter page.
                    if (k == 6) {
                        Collections.reverse(last7Days);
                        saveLastSeven(last7Days);

                    } else if (items.length() < 7) {
                        if (k == items.length() - 1) {
                            Collections.reverse(last7Days);
                            saveLastSeven(last7Days);

                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Adds one post to its tagged place's count; a post with no place counts nowhere. */
    private void countLocation(HashMap<String, MediaLocation> locations, JSONObject location, String idKey) throws JSONException {
        if (location == null) {
            return;
        }
        // A missing id key throws JSONException, which the calling stats method catches and which
        // stops the rest of that page.
        String pk = location.getString(idKey);
        MediaLocation place = locations.get(pk);
        if (place == null) {
            // The first post seen for a place sets its name and coordinates. optDouble gives NaN
            // when lat or lng is missing.
            place = new MediaLocation(pk, location.getString("name"), location.optDouble("lat"), location.optDouble("lng"));
            locations.put(pk, place);
        }
        place.setCount(place.getCount() + 1);
    }

    /**
     * Parses the GraphQL edges into media items, saves them and returns the running total
     * increased by the page size.
     */
    private int saveGraphqlMediaPage(JSONArray edges, int mediaCount) throws JSONException {
        if (edges == null) {
            throw new JSONException("media: null json object");
        }
        List<MediaItem> media = DateUtils.parseGraphqlMedia(edges);
        mediaCount += media.size();
        userStore.saveMedia(media, userPk);
        return mediaCount;
    }

    /**
     * Builds "date&-&likes&-&comments&-&average". The timestamp is in seconds and is multiplied by
     * 1000 for Date, then formatted as "dd MMM" in the default locale and time zone. The average
     * uses integer division, so 120 likes and 9 comments give 129 / 2 = 64.
     */
    private StringBuilder formatMediaStat(String timestamp, int likeCount, int commentCount) {
        StringBuilder sb = new StringBuilder();
        Date date = new Date(Long.parseLong(timestamp) * 1000);
        String dateText = new SimpleDateFormat("dd MMM").format(date);
        sb.append(dateText).append("&-&");
        sb.append(likeCount).append("&-&");
        sb.append(commentCount).append("&-&");
        sb.append((likeCount + commentCount) / 2);
        return sb;
    }


    /**
     * Fetches one page of the follow list and moves the paging cursor on with the same end_cursor
     * rule as the media sync. A response with no data throws JSONException. A missing user or edge
     * leaves the cursor unchanged. The edges are parsed with Gson, added to the running count and
     * inserted into the temp list.
     */
    private void fetchFollowPage(ApiClient api, String listType, PagingState paging, int maxQuery) throws RequestException, LoginException, JSONException {
        JSONObject json = api.queryGraphql(user, user.getPk(), paging.getMaxId(), paging.getQueryHash(), maxQuery);
        if (DateUtils.isGraphqlLoginRequired(json)) {
            throw new LoginException();
        }

        // "follows" reads the edge_follow edge, and every other list type reads edge_followed_by.
        String followKey = listType.equals("follows") ? "edge_follow" : "edge_followed_by";
        if (json != null && json.has("data")) {
            if (json.getJSONObject("data").has("user")) {
                if (json.getJSONObject("data").getJSONObject("user").has(followKey)) {
                    JSONObject followJson = json.getJSONObject("data").getJSONObject("user").getJSONObject(followKey);
                    if (followJson.has("page_info")) {
                        if (followJson.getJSONObject("page_info").has("has_next_page")) {
                            if (followJson.getJSONObject("page_info").getBoolean("has_next_page")) {
                                if (followJson.getJSONObject("page_info").has("end_cursor")) {
                                    paging.setMaxId(followJson.getJSONObject("page_info").getString("end_cursor"));
                                } else {
                                    paging.setMaxId(null);
                                }
                            } else {
                                paging.setMaxId(null);
                            }
                        } else {
                            paging.setMaxId(null);
                        }

                    } else {
                        paging.setMaxId(null);
                    }

                    JSONArray toObjects = followJson.getJSONArray("edges");
                    if (toObjects != null) {
                        InstagramUserWrapper[] userArray = new com.google.gson.GsonBuilder().create().fromJson(toObjects.toString(), InstagramUserWrapper[].class);

                        paging.setCount(paging.getCount() + userArray.length);

                        userStore.insertTmpUserList(userArray, listType, userPk);

                        // The running count is stored after each page so a resumed run adds to it
                        // instead of restarting at zero.
                        userStore.setUserIntField(userPk, listType, paging.getCount());
                        if (activity != null) {
                            int count = userStore.getTempListCount(listType, userPk);
                            updateProgress(listType, context.getString(getUpdatingTextRes(listType)), computeProgress(listType, count));
                        }

                    }
                }
            }
        } else {
            throw new JSONException("follow list: no data");
        }
    }


    /**
     * "followed-by" uses the followers text, and every other type uses the following text.
     */
    private int getUpdatingTextRes(String listType) {
        return listType.equals("followed-by") ? R.string.updatingFollowedBysList : R.string.updatingFollowsList;
    }

    /**
     * The total defaults to the user's following count and switches to the follower or media count
     * for those types. For example, 50 of 200 followers gives 25. The totals come from the user
     * held by this task, not from fresh data.
     */
    private int computeProgress(String listType, int val) {
        int total = user.getFollowing_count();
        if (listType.equals("followed-by")) {
            total = user.getFollower_count();
        } else if (listType.equals("media")) {
            total = user.getMedia_count();
        }

        return percent(val, total);
    }

    /**
     * Does nothing without an activity, so progress is only shown when one is attached.
     */
    private void updateProgress(String listType, String text, int progress) {
        if (activity != null) {
            activity.updateProgress(listType, text, progress);
        }
    }
}
