package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Switch;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import app.database.UserDatabase;
import app.error.ActionException;
import app.error.ListLimitException;
import app.error.ParseException;
import app.error.RequestException;
import app.login.LoginHelper;
import app.model.MediaItem;
import app.model.MediaLocation;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.service.NotificationChannels;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * Static helpers shared by the screens, the database and the background jobs: stored dates and
 * periods, setting keys, the checks of Instagram's error bodies, back-off delays and the daily
 * list-page budget, colours and switch tinting, and the intents that open links, profiles, apps
 * and store pages.
 */
public class DateUtils {

    /** Every date the app stores or compares as text uses this pattern, which sorts like time. */
    public static final String STORAGE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** List pages one account may request per day before ListLimitException stops the job. */
    public static final int DAILY_LIST_PAGE_LIMIT = 500;

    /** Buttons of layout choose_the_action, in layout order. */
    public static final int[] user_action_menu = {
            R.id.btnFollow, R.id.btnUnfollow, R.id.btnBlock, R.id.btnUnblock,
            R.id.btnAddToToBeSentMessageList, R.id.btnRemoveFromToBeSentMessageList,
            R.id.btnAddToToBeLikedList, R.id.btnRemoveFromToBeLikedList,
            R.id.btnAddToAutoWatchList, R.id.btnRemoveFromAutoWatchList,
            R.id.btnAddToWhiteList, R.id.btnRemoveFromWhiteList,
            R.id.btnAddToBlackList, R.id.btnRemoveFromBlackList,
            R.id.btnRemoveFromToBeFollowedList, R.id.btnCancelFollowRequest,
            R.id.btnRemoveFromRejectedRequest};

    /** Buttons of layout bulk_operation_menu_layout, in layout order. */
    public static final int[] user_bulk_action_menu = {
            R.id.btnFollowAll, R.id.btnUnfollowAll, R.id.btnBlockAll, R.id.btnUnblockAll,
            R.id.btnFollowAllFollowings, R.id.btnFollowAllFollowers,
            R.id.btnRemoveAllFromToBeUnfollowedList, R.id.btnRemoveAllFromToBeFollowedList,
            R.id.btnRemoveAllFromToBeUnblockedList, R.id.btnRemoveAllFromToBeBlockedList,
            R.id.btnAddAllToWhiteList, R.id.btnRemoveAllFromWhiteList,
            R.id.btnAddAllToToBeSentMessageList, R.id.btnRemoveAllFromToBeSentMessageList,
            R.id.btnAddAllToAutoWatchStoryList, R.id.btnRemoveAllFromAutoWatchStoryList,
            R.id.btnAddAllToBlackList, R.id.btnRemoveAllFromBlackList,
            R.id.btnCancelAllFollowRequest, R.id.btnRemoveAllFromRejectedRequest,
            R.id.btnRemoveAllFromWaitingToBeLikes};

    public static final int[] actionMenuButtons = user_action_menu;
    public static final int[] singleActionButtonIds = user_action_menu;
    public static final int[] bulkMenuButtons = user_bulk_action_menu;
    public static final int[] bulkActionButtonIds = user_bulk_action_menu;

    private static Context appContext;

    private DateUtils() {
    }

    /** Keeps the application context for the helpers whose caller has none at hand. */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    // ------------------------------------------------------------------ dates

    private static SimpleDateFormat storageFormat() {
        return new SimpleDateFormat(STORAGE_PATTERN, Locale.US);
    }

    public static String now() {
        return formatDate(new Date());
    }

    public static String nowString() {
        return now();
    }

    public static String nowAsString() {
        return now();
    }

    public static String formatNow() {
        return now();
    }

    public static String currentTimestamp() {
        return now();
    }

    public static String currentDate() {
        return now();
    }

    public static String currentDateTime() {
        return now();
    }

    public static String getCurrentDate() {
        return now();
    }

    public static Date today() {
        return new Date();
    }

    /** The date n days before now, same time of day. */
    public static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        return calendar.getTime();
    }

    /** The date n months before now, same time of day. */
    public static Date monthsAgo(int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -months);
        return calendar.getTime();
    }

    /** A date in the stored text form; null stays null. */
    public static String formatDate(Date date) {
        return date == null ? null : storageFormat().format(date);
    }

    public static String format(Date date) {
        return formatDate(date);
    }

    public static String formatDateTime(Date date) {
        return formatDate(date);
    }

    /** A date in the given pattern for display; a null date shows as empty text. */
    public static String formatDate(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String format(Date date, String pattern) {
        return formatDate(date, pattern);
    }

    /** The day part only, as the list rows show it. */
    public static String formatDefault(Date date) {
        return formatDate(date, "yyyy-MM-dd");
    }

    /** Parses a stored date; null or unreadable text gives null. */
    public static Date parseDate(String text) {
        return parseDate(text, STORAGE_PATTERN);
    }

    public static Date parseDate(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    public static Date parse(String text) {
        return parseDate(text);
    }

    public static Date toDate(String text) {
        return parseDate(text);
    }

    /** A stored date as the user's locale shows date and time; unreadable text is returned as is. */
    public static String toDisplayDate(String stored) {
        Date date = parseDate(stored);
        if (date == null) {
            return stored;
        }
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
    }

    public static String toDisplayText(String stored) {
        return toDisplayDate(stored);
    }

    /** Whole minutes from start to end; a missing date counts as infinitely long ago. */
    public static long elapsedBetween(Date start, Date end) {
        if (start == null || end == null) {
            return Long.MAX_VALUE;
        }
        return (end.getTime() - start.getTime()) / 60000L;
    }

    public static long minutesBetween(Date start, Date end) {
        return elapsedBetween(start, end);
    }

    /** Minutes since a stored time; unreadable text counts as never (Integer.MAX_VALUE). */
    public static long minutesSince(String stored) {
        Date date = parseDate(stored);
        return date == null ? Integer.MAX_VALUE : elapsedBetween(date, new Date());
    }

    /** Flag 0 of a post: taken within the last week. */
    public static boolean hasLikeFlag(Date takenAt) {
        return takenAt != null && !takenAt.before(daysAgo(7));
    }

    /** Flag n (1, 3, 6) of a post: taken within the last n months. */
    public static boolean hasFlag(Date takenAt, int months) {
        return takenAt != null && !takenAt.before(monthsAgo(months));
    }

    /** current of total in percent, 0 for no total, at most 100. */
    public static int getPercent(int current, int total) {
        if (total <= 0) {
            return 0;
        }
        return Math.min(100, current * 100 / total);
    }

    // ------------------------------------------------------------------ setting keys

    /** The tag of one working-hour cell: operation and hour, e.g. "follow_13". */
    public static Object workingHourTag(String operation, int hour) {
        return buildKey(operation, hour);
    }

    public static String buildKey(String operation, int hourSlot) {
        return operation + "_" + hourSlot;
    }

    /** The hour of the day now, the slot the working-hour switches are kept by. */
    public static int currentTimeSlot() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getDefaultSuffix() {
        return currentTimeSlot();
    }

    /** The working-hour tag of an operation at the hour of date. */
    public static String dailyKey(String operation, Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return buildKey(operation, calendar.get(Calendar.HOUR_OF_DAY));
    }

    /** The setting under which a working-hour tag's ON/OFF value is stored. */
    public static String toWorkingHourKey(String tag) {
        return "WORKING_HOUR_" + tag.toUpperCase(Locale.US);
    }

    public static String toSettingKey(String tag) {
        return toWorkingHourKey(tag);
    }

    public static String toKey(String tag) {
        return toWorkingHourKey(tag);
    }

    public static String normalizeKey(String tag) {
        return toWorkingHourKey(tag);
    }

    /** A random token; with dashes it is a plain UUID, without them 32 hex digits. */
    public static String generateToken(boolean withDashes) {
        String token = UUID.randomUUID().toString();
        return withDashes ? token : token.replace("-", "");
    }

    // ------------------------------------------------------------------ Instagram error bodies

    private static String message(JSONObject body) {
        return body == null ? "" : body.optString("message", "");
    }

    private static boolean failed(JSONObject body) {
        return body != null && "fail".equals(body.optString("status"));
    }

    /** login_required, or a challenge (bulk jobs log in again on both). */
    public static boolean isLoginRequired(JSONObject body) {
        return failed(body) && ("login_required".equals(message(body)) || isChallengeRequired(body));
    }

    public static boolean isReloginRequired(JSONObject body) {
        return failed(body) && "login_required".equals(message(body));
    }

    public static boolean isSessionExpired(JSONObject body) {
        return isReloginRequired(body);
    }

    public static boolean isGraphqlLoginRequired(JSONObject body) {
        return isReloginRequired(body);
    }

    public static boolean isChallengeRequired(JSONObject body) {
        return failed(body) && ("challenge_required".equals(message(body)) || body.has("challenge"));
    }

    /** feedback_required, the "Action Blocked" answer. */
    public static boolean isActionBlocked(JSONObject body) {
        return failed(body) && ("feedback_required".equals(message(body)) || body.optBoolean("spam", false));
    }

    /** The "Please wait a few minutes" answer of a rate limit. */
    public static boolean isRateLimited(JSONObject body) {
        return failed(body) && message(body).toLowerCase(Locale.US).startsWith("please wait");
    }

    public static boolean isTemporarilyBlocked(JSONObject body) {
        return isRateLimited(body);
    }

    public static boolean isFollowLimitReached(JSONObject body) {
        return failed(body) && "follow_limit_reached".equals(message(body));
    }

    public static boolean isLimitReached(JSONObject body) {
        return isFollowLimitReached(body);
    }

    public static boolean isListLimitReached(JSONObject body) {
        return failed(body) && "list_limit_reached".equals(message(body));
    }

    private static String nextPage(JSONObject body) {
        if (body == null || !body.has("next_max_id") || body.isNull("next_max_id")
                || (body.has("more_available") && !body.optBoolean("more_available"))) {
            return null;
        }
        String next = body.optString("next_max_id", null);
        return next == null || next.isEmpty() || "null".equals(next) ? null : next;
    }

    /** The cursor of the next comment page, null on the last one. */
    public static String getNextCursor(JSONObject body) {
        return nextPage(body);
    }

    public static String getNextMaxId(JSONObject body) {
        return nextPage(body);
    }

    // ------------------------------------------------------------------ delays and limits

    /** A back-off in minutes; -1 (none) counts as 0. */
    private static int backOff(int minutes) {
        return Math.max(minutes, 0);
    }

    public static long getUnblockDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkUnblockLastBlockTime(pk));
    }

    public static long getBlockDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkBlockLastBlockTime(pk));
    }

    public static long getFollowDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkFollowLastBlockTime(pk));
    }

    public static long getUnfollowDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkUnfollowLastBlockTime(pk));
    }

    public static long getLikeDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkLikeCommentLastBlockTime(pk));
    }

    public static long getCommentDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getBulkCommentLastBlockTime(pk));
    }

    public static long getSendMessageDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getSendMessageLastBlockTime(pk));
    }

    public static long getNotActiveDelay(SessionPrefs prefs, String pk) {
        return backOff(prefs.getUserActivityLastBlockTime(pk));
    }

    public static int getFollowIntervalMinutes(SessionPrefs prefs, String pk) {
        return (int) getFollowDelay(prefs, pk);
    }

    public static int getUnfollowIntervalMinutes(SessionPrefs prefs, String pk) {
        return (int) getUnfollowDelay(prefs, pk);
    }

    public static int getBlockIntervalMinutes(SessionPrefs prefs, String pk) {
        return (int) getBlockDelay(prefs, pk);
    }

    public static int getUnblockIntervalMinutes(SessionPrefs prefs, String pk) {
        return (int) getUnblockDelay(prefs, pk);
    }

    public static int getSendMessageIntervalMinutes(SessionPrefs prefs, String pk) {
        return (int) getSendMessageDelay(prefs, pk);
    }

    public static int getBulkLikeCommentInterval(SessionPrefs prefs, String pk) {
        return (int) getLikeDelay(prefs, pk);
    }

    public static int getBulkCommentInterval(SessionPrefs prefs, String pk) {
        return (int) getCommentDelay(prefs, pk);
    }

    /**
     * The interval set for a job (minutes), never below the remote-config minimum; an unset or
     * unreadable value gives the minimum.
     */
    public static int getIntervalSetting(UserDatabase db, String pk, String key, String remoteMinKey) {
        int minimum = (int) FirebaseRemoteConfig.getInstance().getLong(remoteMinKey);
        String stored = db.getPrefixedValue(pk, key);
        int value = minimum;
        if (stored != null) {
            try {
                value = Integer.parseInt(stored.trim());
            } catch (NumberFormatException e) {
                value = minimum;
            }
        }
        return Math.max(value, minimum);
    }

    public static int getIntervalMinutes(UserDatabase db, String pk, String key, String remoteMinKey) {
        return getIntervalSetting(db, pk, key, remoteMinKey);
    }

    /** List pages one account may request per day. */
    public static int getAccountLimit(Context context) {
        return DAILY_LIST_PAGE_LIMIT;
    }

    /**
     * Counts one list page request of the account today, and throws ListLimitException once the
     * day's budget (getAccountLimit) is used up. The count is kept per day in the settings.
     */
    public static void checkActionLimit(Context context, UserDatabase db, User user) throws ListLimitException {
        String key = "LIST_PAGE_REQUESTS_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String stored = db.getPrefixedValue(user.getPk(), key);
        int used = 0;
        if (stored != null) {
            try {
                used = Integer.parseInt(stored);
            } catch (NumberFormatException e) {
                used = 0;
            }
        }
        if (used >= getAccountLimit(context)) {
            throw new ListLimitException();
        }
        db.setParameter(user.getPk(), key, String.valueOf(used + 1));
    }

    public static void checkActionLimits(Context context, UserDatabase db, User user) throws ListLimitException {
        checkActionLimit(context, db, user);
    }

    public static void syncUser(Context context, UserDatabase db, User user) throws ListLimitException {
        checkActionLimit(context, db, user);
    }

    public static void markSearchStarted(Context context, UserDatabase db, User user) throws ListLimitException {
        checkActionLimit(context, db, user);
    }

    /** Auto-unfollow leaves white-listed accounts alone. */
    public static boolean isUnfollowAllowed(Context context, User user, String pk) {
        return !UserDatabase.getInstance(context).isActionPending(user.getPk(), pk, "white-list");
    }

    /** The first word of the full name is looked up in the GENDER table for the wanted code. */
    public static boolean matchesGender(String fullName, String genderCode, UserDatabase db) {
        if (fullName == null || genderCode == null) {
            return false;
        }
        String[] words = fullName.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty()) {
            return false;
        }
        String first = words[0];
        return db.hasGenderEntry(first, genderCode)
                || db.hasGenderEntry(first.toLowerCase(Locale.getDefault()), genderCode);
    }

    // ------------------------------------------------------------------ network and users

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    /** Gives user the session stored last for its account before an authenticated sync. */
    public static void prepareSession(Context context, UserDatabase db, User user) {
        LoginHelper.refreshSession(context, user);
    }

    /** The profile and counts of pk as the account sees them. */
    public static User fetchUserInfo(Activity activity, User user, String pk) throws ParseException, RequestException {
        JSONObject body;
        try {
            body = new ApiClient().getUserInfo((Context) activity, user, pk);
        } catch (ActionException e) {
            throw new ParseException();
        }
        User info = userOf(body);
        if (info == null) {
            throw new ParseException();
        }
        return info;
    }

    /** Like fetchUserInfo, but null when the profile can't be had. */
    public static User loadUser(Context context, User user, String pk) {
        return userOf(new ApiClient().fetchUserInfo(context, user, pk));
    }

    private static User userOf(JSONObject body) {
        if (body == null || !body.has("user")) {
            return null;
        }
        try {
            return new GsonBuilder().create().fromJson(body.getJSONObject("user").toString(), User.class);
        } catch (JSONException | RuntimeException e) {
            return null;
        }
    }

    /** A stored user list: a JSON array of users. Null or unreadable text gives an empty list. */
    public static List<User> parseUserList(String data) {
        List<User> users = new ArrayList<>();
        if (data == null || data.trim().isEmpty()) {
            return users;
        }
        try {
            User[] parsed = new Gson().fromJson(data, User[].class);
            if (parsed != null) {
                for (User u : parsed) {
                    if (u != null && u.getPk() != null) {
                        users.add(u);
                    }
                }
            }
        } catch (RuntimeException e) {
            return users;
        }
        return users;
    }

    private static final Map<Integer, String> BACKUP_LISTS = new HashMap<>();

    static {
        BACKUP_LISTS.put(11, "white-list");
        BACKUP_LISTS.put(23, "black");
        BACKUP_LISTS.put(16, "waiting-to-be-followed");
        BACKUP_LISTS.put(13, "waiting-to-be-unfollowed");
        BACKUP_LISTS.put(19, "waiting-to-be-blocked");
        BACKUP_LISTS.put(20, "waiting-to-be-unblocked");
    }

    /**
     * Restores a backed-up list (a JSON array of users, the parseUserList form) into the list of
     * listType for the account pk. Users already in the list are skipped. False when the content
     * is not such a list, the list type is unknown, or fileName names another list (a backup's
     * name starts with its list's key and "_", see DriveBackup).
     */
    public static boolean restoreList(UserDatabase db, InputStream in, int listType, String pk, String fileName) {
        String type = BACKUP_LISTS.get(listType);
        if (type == null || in == null) {
            return false;
        }
        for (String other : BACKUP_LISTS.values()) {
            if (!other.equals(type) && fileName.startsWith(other + "_")) {
                return false;
            }
        }
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return false;
        }
        try {
            new JSONArray(text.toString().trim());
        } catch (JSONException e) {
            return false;
        }
        List<User> users = parseUserList(text.toString());
        List<User> added = new ArrayList<>();
        // Waiting-to-be-followed lives in the bulk operations table; the other lists are status-1
        // history rows plus the users' details, where their list screens read them.
        for (User u : users) {
            if (listType == 16 ? !db.existsBulkOperation(pk, u.getPk(), type) : !db.isActionPending(pk, u.getPk(), type)) {
                added.add(u);
            }
        }
        if (!added.isEmpty() && listType != 16) {
            List<String> pks = new ArrayList<>();
            for (User u : added) {
                pks.add(u.getPk());
            }
            db.saveUsers(pk, added);
            db.insertUserHistory(pk, pks, type, 1, "Restore");
        } else if (!added.isEmpty()) {
            db.insertBulkOperations(pk, added, type, 1);
        }
        return true;
    }

    /** Media of the private-API feed ("items") as the media table stores them. */
    public static List<MediaItem> parseMedia(JSONArray items) throws JSONException {
        List<MediaItem> media = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            MediaItem m = new MediaItem();
            m.setMediaId(item.has("id") ? item.getString("id") : item.getString("pk"));
            m.setShortcode(item.optString("code", ""));
            m.setLikesCount(item.optInt("like_count", 0));
            m.setCommentsCount(item.optInt("comment_count", 0));
            m.setType(item.optInt("media_type", 1));
            String standard = "";
            String low = "";
            JSONObject versions = item.optJSONObject("image_versions2");
            JSONArray candidates = versions == null ? null : versions.optJSONArray("candidates");
            if (candidates != null && candidates.length() > 0) {
                standard = candidates.getJSONObject(0).optString("url", "");
                low = candidates.getJSONObject(candidates.length() - 1).optString("url", "");
            }
            m.setStandardResolution(standard);
            m.setLowResolution(low);
            m.setDisplayUrl(standard);
            m.setThumbnailUrl(low);
            m.setTakenAtTimestamp(new Date(Long.parseLong(item.getString("taken_at")) * 1000L));
            media.add(m);
        }
        return media;
    }

    /** Media of the web graphql timeline ("edges" of nodes) as the media table stores them. */
    public static List<MediaItem> parseGraphqlMedia(JSONArray edges) throws JSONException {
        List<MediaItem> media = new ArrayList<>();
        for (int i = 0; i < edges.length(); i++) {
            JSONObject node = edges.getJSONObject(i).getJSONObject("node");
            MediaItem m = new MediaItem();
            m.setMediaId(node.getString("id"));
            m.setShortcode(node.optString("shortcode", ""));
            JSONObject likes = node.optJSONObject("edge_liked_by");
            JSONObject comments = node.optJSONObject("edge_media_to_comment");
            m.setLikesCount(likes == null ? 0 : likes.optInt("count", 0));
            m.setCommentsCount(comments == null ? 0 : comments.optInt("count", 0));
            m.setType(node.optBoolean("is_video", false) ? 2 : 1);
            String display = node.optString("display_url", "");
            m.setStandardResolution(display);
            m.setLowResolution(node.optString("thumbnail_src", display));
            m.setDisplayUrl(display);
            m.setThumbnailUrl(node.optString("thumbnail_src", display));
            m.setTakenAtTimestamp(new Date(Long.parseLong(node.getString("taken_at_timestamp")) * 1000L));
            media.add(m);
        }
        return media;
    }

    /** Places as the stats store them: "name&-&count" entries joined by "=-=". */
    public static String formatLocations(HashMap<String, MediaLocation> locations) {
        StringBuilder sb = new StringBuilder();
        for (MediaLocation location : locations.values()) {
            if (sb.length() > 0) {
                sb.append("=-=");
            }
            sb.append(location.getName()).append("&-&").append(location.getCount());
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ notifications

    private static void notify(Context context, String title, String text, int id) {
        Context ctx = context != null ? context : appContext;
        NotificationChannels.create(ctx);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NotificationChannels.WARNINGS);
        builder.setSmallIcon(R.drawable.followers_analyzer);
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text));
        builder.setAutoCancel(true);
        NotificationManagerCompat.from(ctx).notify(id, builder.build());
    }

    /** Tells the user that Instagram rate-limited the account's background job. */
    public static void showRateLimitWarning(Context context, String username) {
        Context ctx = context != null ? context : appContext;
        notify(ctx, "@" + username, ctx.getString(R.string.rateLimitOccurred), ("rate" + username).hashCode());
    }

    /** Tells the user that a background login of the account needs a verification. */
    public static void notifyChallenge(Context context, String username) {
        Context ctx = context != null ? context : appContext;
        notify(ctx, "@" + username, ctx.getString(R.string.challengeRequiredInfo), ("challenge" + username).hashCode());
    }

    // ------------------------------------------------------------------ colours, sizes, views

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int resolveColor(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    public static int getColorCompat(Context context, int colorRes) {
        return getColor(context, colorRes);
    }

    /** The theme's accent colour (colorAccent), or the primary colour when the theme has none. */
    public static int getAccentColor(Context context) {
        TypedValue value = new TypedValue();
        int attr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        if ((attr != 0 && context.getTheme().resolveAttribute(attr, value, true))
                || context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)) {
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                return value.data;
            }
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
        }
        return ContextCompat.getColor(context, R.color.primary);
    }

    public static int getThemeColor(Context context) {
        return getAccentColor(context);
    }

    public static int getDefaultFilterType(Context context) {
        return getAccentColor(context);
    }

    public static int getButtonTextColor(Context context) {
        return getAccentColor(context);
    }

    /**
     * Tints a switch: checked in color (-1 = the default accent of the switch's theme), unchecked
     * grey.
     */
    public static void applySwitchStyle(Switch view, boolean checked, int color) {
        int on = color == -1 ? getAccentColor(view.getContext()) : color;
        int off = ContextCompat.getColor(view.getContext(), R.color.gray);
        int thumb = checked ? on : off;
        view.setChecked(checked);
        view.setThumbTintList(ColorStateList.valueOf(thumb));
        view.setTrackTintList(ColorStateList.valueOf(thumb));
    }

    public static void applyFilterSwitch(Switch view, boolean checked, int color) {
        applySwitchStyle(view, checked, color);
    }

    public static void setSwitchColor(Switch view, boolean checked, int color) {
        applySwitchStyle(view, checked, color);
    }

    public static void tintSwitch(Switch view, boolean checked, int color) {
        applySwitchStyle(view, checked, color);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getDisplayWidth(Activity activity) {
        return getScreenWidth(activity);
    }

    public static int getScreenDensity(Activity activity) {
        return activity.getResources().getDisplayMetrics().densityDpi;
    }

    /** Makes a list inside a scrolling page as tall as its rows, so every row shows. */
    public static void adjustListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.UNSPECIFIED);
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    public static void setupListView(ListView listView) {
        adjustListView(listView);
    }

    public static void updateListHeight(ListView listView) {
        adjustListView(listView);
    }

    // ------------------------------------------------------------------ intents

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens a web link in the browser (or the app that handles it). */
    public static void openLink(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens a profile in the Instagram app, or on the web when the app is missing. */
    public static void openProfile(Context context, String username) {
        Intent app = new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + username));
        app.setPackage("com.instagram.android");
        try {
            start(context, app);
        } catch (ActivityNotFoundException e) {
            openLink(context, "http://instagram.com/" + username);
        }
    }

    /** Opens an app's store page, in the store app or on the web. */
    public static void openStorePage(Context context, String packageName) {
        try {
            start(context, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            openLink(context, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    public static void openStoreListing(Context context, String packageName) {
        openStorePage(context, packageName);
    }

    /** Starts an installed app, or opens its store page so it can be installed. */
    public static void openApp(Context context, String packageName) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) {
            start(context, launch);
        } else {
            openStorePage(context, packageName);
        }
    }
}
