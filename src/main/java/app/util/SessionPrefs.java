/*
 * Wraps one private SharedPreferences file in a process-wide singleton built on the application
 * context. Account data is kept flat: the account pk (or username) is joined with underscores to a
 * key, or to a job and a key, so every account gets its own copy of each value. An absent key
 * gives a default: null for strings, false for flags, 0 for the colour and -1 for back-off
 * minutes. Several methods are aliases over one stored key, such as the three update checks over
 * UPDATE_RUNNING and the stop and cancel methods over CANCEL_BULK_FOLLOW, so setting any of them
 * is seen by all.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small per-device store of the app's run state, over SharedPreferences: the current account,
 * the time each job of an account last ran, the back-off minutes after an action block, the
 * cancel and running flags of the jobs in progress, and values kept under an account (or
 * username) and key, such as the device ids of a login.
 */
public class SessionPrefs {

    /**
     * Both the constructor and reload open this name; they must stay the same file or a reload
     * would refresh a different store.
     */
    private static final String PREFS_NAME = "session_prefs";
    /**
     * The fixed keys below are global to the device; per-account values are built by scopedKey
     * instead.
     */
    private static final String CURRENT_USER_ID = "CURRENT_USER_ID";
    private static final String APPLICATION_FIRST_RUN_TIME = "APPLICATION_FIRST_RUN_TIME";
    private static final String CANCEL_BULK_FOLLOW = "CANCEL_BULK_FOLLOW";
    private static final String UPDATE_RUNNING = "UPDATE_RUNNING";
    private static final String API_RATE_LIMIT_RUNNING = "API_RATE_LIMIT_RUNNING";
    /**
     * Held as an int; SharedPreferences throws ClassCastException when a key is read with a
     * different type than it was written with, so this key must stay with getInt and putInt.
     */
    private static final String COLOR_2 = "COLOR_2";
    private static final String LAST_MEDIA_URL = "LAST_MEDIA_URL";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SessionPrefs instance;

    /**
     * Application context, kept only so reload can reopen the file.
     */
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * Private so that every caller shares the one instance from getInstance.
     */
    private SessionPrefs(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so two threads calling at first use cannot build two instances. The context
     * passed is replaced by its application context, so the static reference never keeps an
     * Activity alive. The context of any later call is ignored.
     */
    public static synchronized SessionPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new SessionPrefs(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Joins with an underscore, so scopedKey("42", "UPDATED") gives "42_UPDATED". The parts are
     * not escaped, so a two-part and a three-part key can coincide, e.g. ("42",
     * "follow_in_progress") and ("42", "follow", "in_progress").
     */
    private static String scopedKey(String scope, String key) {
        return scope + "_" + key;
    }

    /**
     * scopedKey("42", "follow", "in_progress") gives "42_follow_in_progress", the key
     * isBulkFollowPrepareRunning reads.
     */
    private static String scopedKey(String scope, String job, String key) {
        return scope + "_" + job + "_" + key;
    }

    // Plain values.

    public String getString(String key) {
        // Null when the key was never written or was removed.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates the in-memory map at once and writes the file in the background, so a read
        // right after sees the new value even before it is on disk.
        preferences.edit().putString(key, value).apply();
    }

    /** Same as putString; a null value removes the key. */
    public void setRawString(String key, String value) {
        putString(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        // Returns defaultValue only for an absent key.
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // Values kept under an account pk (or a username) and a key, or a job and a key.

    public String getScopedString(String scope, String key) {
        // Reads scope + "_" + key, the same key that setScopedString(scope, key, value) writes.
        return preferences.getString(scopedKey(scope, key), null);
    }

    public void setScopedString(String scope, String key, String value) {
        putString(scopedKey(scope, key), value);
    }

    public void setScopedString(String scope, String job, String key, String value) {
        // Written under scope_job_key. No three-part string getter exists here;
        // getScopedString(scope, job + "_" + key) builds the same key.
        putString(scopedKey(scope, job, key), value);
    }

    public boolean getScopedBoolean(String scope, String key, boolean defaultValue) {
        return preferences.getBoolean(scopedKey(scope, key), defaultValue);
    }

    public void setScopedBoolean(String scope, String key, boolean value) {
        putBoolean(scopedKey(scope, key), value);
    }

    public boolean getScopedBooleanWithDefault(String scope, String job, String key, boolean defaultValue) {
        // The three-part counterpart of getScopedBoolean; pair it with setScopedBoolean(scope,
        // job, key, value).
        return preferences.getBoolean(scopedKey(scope, job, key), defaultValue);
    }

    public void setScopedBoolean(String scope, String job, String key, boolean value) {
        putBoolean(scopedKey(scope, job, key), value);
    }

    /** Same as setScopedBoolean. */
    public void setScopedBooleanWithKeys(String scope, String job, String key, boolean value) {
        setScopedBoolean(scope, job, key, value);
    }

    // Current account and app state.

    public String getCurrentUserId() {
        // Null until setCurrentUserId has stored an account.
        return preferences.getString(CURRENT_USER_ID, null);
    }

    public void setCurrentUserId(String userId) {
        // Passing null removes the entry, after which getCurrentUserId returns null again.
        putString(CURRENT_USER_ID, userId);
    }

    public String getApplicationFirstRunTime() {
        // Kept as whatever string the caller stored; this class does not parse it.
        return preferences.getString(APPLICATION_FIRST_RUN_TIME, null);
    }

    public void setApplicationFirstRunTime(String time) {
        putString(APPLICATION_FIRST_RUN_TIME, time);
    }

    /** Colour chosen for the app bar; 0 when none is stored. */
    public int getColor2() {
        return preferences.getInt(COLOR_2, 0);
    }

    public void setColor2(int color) {
        // Uses putInt, unlike the string and boolean helpers, because getColor2 reads with getInt.
        preferences.edit().putInt(COLOR_2, color).apply();
    }

    public void setLastMediaUrl(String url) {
        putString(LAST_MEDIA_URL, url);
    }

    public String getLastMediaUrl() {
        return preferences.getString(LAST_MEDIA_URL, null);
    }

    // The update (sync) or bulk preparation in progress.

    public void setRunning(boolean running) {
        // Writes UPDATE_RUNNING, the one flag behind isUpdateRunning, isUpdateInProgress and
        // isBusy.
        putBoolean(UPDATE_RUNNING, running);
    }

    public boolean isUpdateRunning() {
        // False when the flag was never written.
        return preferences.getBoolean(UPDATE_RUNNING, false);
    }

    public boolean isUpdateInProgress() {
        return isUpdateRunning();
    }

    public boolean isBusy() {
        return isUpdateRunning();
    }

    public void setUpdated(String userPk, boolean updated) {
        // Per-account key such as "42_UPDATED"; accounts do not share this flag, unlike
        // UPDATE_RUNNING.
        putBoolean(scopedKey(userPk, "UPDATED"), updated);
    }

    public boolean isUpdated(String userPk) {
        return preferences.getBoolean(scopedKey(userPk, "UPDATED"), false);
    }

    public void setLastUpdateTime(String userPk, String time) {
        putString(scopedKey(userPk, "LAST_UPDATE_TIME"), time);
    }

    public String getLastUpdateTime(String userPk) {
        // Null for an account that has not recorded an update time.
        return preferences.getString(scopedKey(userPk, "LAST_UPDATE_TIME"), null);
    }

    public void setApiRateLimitRunning(boolean running) {
        putBoolean(API_RATE_LIMIT_RUNNING, running);
    }

    /**
     * One stop request serves every job that collects users into a list (bulk follow preparation,
     * blocked list, follow requests); the job that sees it clears it.
     */
    public boolean isCancelBulkFollow() {
        return preferences.getBoolean(CANCEL_BULK_FOLLOW, false);
    }

    public void setCancelBulkFollow(boolean cancel) {
        // Setting true is also seen through isBulkFollowCancelled, isStopRequested and isStopped,
        // since all of them read CANCEL_BULK_FOLLOW; the value stays until something writes false.
        putBoolean(CANCEL_BULK_FOLLOW, cancel);
    }

    public boolean isBulkFollowCancelled() {
        return isCancelBulkFollow();
    }

    public boolean isStopRequested() {
        return isCancelBulkFollow();
    }

    public void setStopRequested(boolean stop) {
        setCancelBulkFollow(stop);
    }

    public boolean isStopped() {
        return isCancelBulkFollow();
    }

    /** True while the bulk follow job of the account runs. */
    public boolean isBulkFollowPrepareRunning(String userPk) {
        // Reads userPk + "_follow_in_progress", written with setScopedBoolean(userPk, "follow",
        // "in_progress", ...); false when never written.
        return getScopedBooleanWithDefault(userPk, "follow", "in_progress", false);
    }

    /**
     * Reads the account's like+comment job values again from storage, so what the background job
     * last wrote is shown.
     */
    public void loadBulkLikeCommentSettings(String userPk) {
        reload();
    }

    /** As loadBulkLikeCommentSettings, for the comment job. */
    public void loadBulkCommentSettings(String userPk) {
        reload();
    }

    /**
     * Reopens the whole file, so every key of every account is refreshed, not only the one
     * account's job values.
     */
    @SuppressWarnings("deprecation")
    private void reload() {
        // Opening the file in multi-process mode makes SharedPreferences read it again when it
        // has changed on disk.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_MULTI_PROCESS);
    }

    // Time each job of an account last ran (a DateUtils timestamp), null when it never ran.

    public String getBulkBlockRunTime(String userPk) {
        // The key is userPk + "_BULK_BLOCK_RUN_TIME". Each job below has its own suffix, so
        // recording one job's run leaves the other jobs' times as they were.
        return preferences.getString(scopedKey(userPk, "BULK_BLOCK_RUN_TIME"), null);
    }

    public void setBulkBlockRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_BLOCK_RUN_TIME"), time);
    }

    public String getBulkCommentRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "BULK_COMMENT_RUN_TIME"), null);
    }

    public void setBulkCommentRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_COMMENT_RUN_TIME"), time);
    }

    public String getBulkFollowRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "BULK_FOLLOW_RUN_TIME"), null);
    }

    public void setBulkFollowRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_FOLLOW_RUN_TIME"), time);
    }

    public String getBulkLikeCommentRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "BULK_LIKE_COMMENT_RUN_TIME"), null);
    }

    public void setBulkLikeCommentRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_LIKE_COMMENT_RUN_TIME"), time);
    }

    public String getBulkUnblockRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "BULK_UNBLOCK_RUN_TIME"), null);
    }

    public void setBulkUnblockRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_UNBLOCK_RUN_TIME"), time);
    }

    public String getBulkUnfollowRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "BULK_UNFOLLOW_RUN_TIME"), null);
    }

    public void setBulkUnfollowRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "BULK_UNFOLLOW_RUN_TIME"), time);
    }

    public String getSendMessageRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "SEND_MESSAGE_RUN_TIME"), null);
    }

    public void setSendMessageRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "SEND_MESSAGE_RUN_TIME"), time);
    }

    public String getFeedRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "FEED_RUN_TIME"), null);
    }

    public void setFeedRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "FEED_RUN_TIME"), time);
    }

    public String getLastUnfollowRunTime(String userPk) {
        // A separate key from BULK_UNFOLLOW_RUN_TIME; writing one leaves the other unchanged.
        return preferences.getString(scopedKey(userPk, "LAST_UNFOLLOW_RUN_TIME"), null);
    }

    public void setLastUnfollowRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "LAST_UNFOLLOW_RUN_TIME"), time);
    }

    public String getUserActivityRunTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "USER_ACTIVITY_RUN_TIME"), null);
    }

    public void setUserActivityRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "USER_ACTIVITY_RUN_TIME"), time);
    }

    public String getUserActivityInitialRunTime(String userPk) {
        // Its own key, apart from USER_ACTIVITY_RUN_TIME and USER_ACTIVITY_BLOCK_RESET_TIME, so
        // the three times are kept independently.
        return preferences.getString(scopedKey(userPk, "USER_ACTIVITY_INITIAL_RUN_TIME"), null);
    }

    public void setUserActivityInitialRunTime(String userPk, String time) {
        putString(scopedKey(userPk, "USER_ACTIVITY_INITIAL_RUN_TIME"), time);
    }

    public String getUserActivityBlockResetTime(String userPk) {
        return preferences.getString(scopedKey(userPk, "USER_ACTIVITY_BLOCK_RESET_TIME"), null);
    }

    public void setUserActivityBlockResetTime(String userPk, String time) {
        putString(scopedKey(userPk, "USER_ACTIVITY_BLOCK_RESET_TIME"), time);
    }

    // Back-off minutes of a job after the account was blocked; -1 when there is none.

    public int getBulkBlockLastBlockTime(String userPk) {
        // -1 is only the default for an absent key, so a stored 0 reads back as 0 and is told
        // apart from no back-off.
        return preferences.getInt(scopedKey(userPk, "BULK_BLOCK_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkBlockLastBlockTime(String userPk, int minutes) {
        // Stored with putInt to match the getInt read; writing this key with putString would make
        // the getter throw ClassCastException.
        preferences.edit().putInt(scopedKey(userPk, "BULK_BLOCK_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getBulkCommentLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "BULK_COMMENT_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkCommentLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "BULK_COMMENT_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getBulkFollowLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "BULK_FOLLOW_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkFollowLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "BULK_FOLLOW_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getBulkLikeCommentLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "BULK_LIKE_COMMENT_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkLikeCommentLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "BULK_LIKE_COMMENT_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getBulkUnblockLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "BULK_UNBLOCK_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkUnblockLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "BULK_UNBLOCK_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getBulkUnfollowLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "BULK_UNFOLLOW_LAST_BLOCK_TIME"), -1);
    }

    public void setBulkUnfollowLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "BULK_UNFOLLOW_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getSendMessageLastBlockTime(String userPk) {
        return preferences.getInt(scopedKey(userPk, "SEND_MESSAGE_LAST_BLOCK_TIME"), -1);
    }

    public void setSendMessageLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "SEND_MESSAGE_LAST_BLOCK_TIME"), minutes).apply();
    }

    public int getUserActivityLastBlockTime(String userPk) {
        // The last of the per-job back-off keys, e.g. "42_USER_ACTIVITY_LAST_BLOCK_TIME" for
        // account 42.
        return preferences.getInt(scopedKey(userPk, "USER_ACTIVITY_LAST_BLOCK_TIME"), -1);
    }

    public void setUserActivityLastBlockTime(String userPk, int minutes) {
        preferences.edit().putInt(scopedKey(userPk, "USER_ACTIVITY_LAST_BLOCK_TIME"), minutes).apply();
    }
}
