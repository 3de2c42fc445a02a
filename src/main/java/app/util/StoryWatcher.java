package app.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.database.UserDatabase;
import app.error.ActionException;
import app.error.RequestException;
import app.login.LoginHelper;
import app.model.StoryItem;
import tr.net.lorlabex.instagram.entitygson.User;

/**
 * The story jobs of BulkOperationsManager: watching the stories of the users in the
 * auto-watch-story list, keeping the account's own stories (the STORY table) and loading who
 * viewed them (the STORY_VIEWER table, read by the story analysis and engagement screens).
 * Each job runs at most once an hour per account; its last run time is kept in SessionPrefs.
 */
public class StoryWatcher {
    private static final long RUN_INTERVAL_MINUTES = 60L;

    private static boolean isDue(SessionPrefs preferences, String userPk, String jobName) {
        String lastRunTime = preferences.getScopedString(userPk, jobName + "_last_run_time");
        return lastRunTime == null || DateUtils.minutesSince(lastRunTime) >= RUN_INTERVAL_MINUTES;
    }

    private static void markRun(SessionPrefs preferences, String userPk, String jobName) {
        preferences.setScopedString(userPk, jobName + "_last_run_time", DateUtils.currentTimestamp());
    }

    /**
     * Returns false when the answer stops the job: a rate limit (with its warning) or an expired
     * session (after which the account logs in again for the next run).
     */
    private static boolean canContinue(Context context, User user, JSONObject response) {
        if (DateUtils.isRateLimited(response)) {
            DateUtils.showRateLimitWarning(context, user.getUsername());
            return false;
        }
        if (DateUtils.isLoginRequired(response)) {
            LoginHelper.autoLogin(context, user);
            return false;
        }
        return true;
    }

    /** Watches the live stories of every user in the auto-watch-story list. */
    public static void watchAutoStories(Context context, SessionPrefs preferences, UserDatabase storage, User user) {
        if (!isDue(preferences, user.getPk(), "auto_watch_story")) {
            return;
        }
        ApiClient api = new ApiClient();
        List<User> toBeWatched = storage.queryUsers(user.getPk(), "auto-watch-story", 1, Integer.MAX_VALUE, 1000, "", false, true);
        for (User owner : toBeWatched) {
            try {
                JSONObject reel = api.getUserStories(context, user, owner.getPk());
                if (!canContinue(context, user, reel)) {
                    return;
                }
                JSONArray items = reel.optJSONArray("items");
                if (items != null && items.length() > 0) {
                    Thread.sleep((long) (Math.random() * 2000.0) + 2000L);
                    if (!canContinue(context, user, api.markStoriesSeen(context, user, items))) {
                        return;
                    }
                }
            } catch (ActionException ae) {
                // The owner is gone, private or blocks the account: nothing to watch.
                ae.printStackTrace();
            } catch (RequestException re) {
                re.printStackTrace();
            } catch (InterruptedException ie) {
                return;
            }
        }
        markRun(preferences, user.getPk(), "auto_watch_story");
    }

    /** Keeps the account's own live stories, with their viewer counts, in the STORY table. */
    public static void watchUserStories(Context context, SessionPrefs preferences, UserDatabase storage, User user) {
        if (!isDue(preferences, user.getPk(), "user_story")) {
            return;
        }
        try {
            JSONObject reel = new ApiClient().getUserStories(context, user, user.getPk());
            if (!canContinue(context, user, reel)) {
                return;
            }
            JSONArray items = reel.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                StoryItem story = new StoryItem();
                story.setUserId(user.getPk());
                story.setStoryPk(item.getString("pk"));
                JSONArray candidates = item.getJSONObject("image_versions2").getJSONArray("candidates");
                story.setStoryUrl(candidates.getJSONObject(0).getString("url"));
                story.setTakenAt(item.getString("taken_at"));
                story.setViewerCount(item.optInt("viewer_count", 0));
                storage.saveStory(story);
            }
            markRun(preferences, user.getPk(), "user_story");
        } catch (ActionException ae) {
            ae.printStackTrace();
        } catch (RequestException re) {
            re.printStackTrace();
        } catch (JSONException je) {
            je.printStackTrace();
        }
    }

    /**
     * Loads the viewers of each stored story that is still live. Stories that expired keep the
     * viewers loaded before. Afterwards the story engagement screens may show their figures.
     */
    public static void loadStoryViewers(Context context, SessionPrefs preferences, UserDatabase storage, User user) {
        if (!isDue(preferences, user.getPk(), "story_viewers")) {
            return;
        }
        ApiClient api = new ApiClient();
        List<StoryItem> stories = storage.loadStories(user.getPk(), null, 0, Integer.MAX_VALUE, false);
        for (StoryItem story : stories) {
            List<User> viewers = new ArrayList<User>();
            String nextMaxId = null;
            try {
                do {
                    JSONObject page = api.getStoryViewers(context, user, story.getStoryPk(), nextMaxId);
                    if (!canContinue(context, user, page)) {
                        return;
                    }
                    JSONArray users = page.getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject viewer = users.getJSONObject(i);
                        User viewerUser = new User();
                        viewerUser.setPk(viewer.getString("pk"));
                        viewerUser.setUsername(viewer.getString("username"));
                        viewerUser.setFull_name(viewer.optString("full_name"));
                        viewerUser.setProfile_pic_url(viewer.optString("profile_pic_url"));
                        viewers.add(viewerUser);
                    }
                    nextMaxId = page.isNull("next_max_id") ? null : page.getString("next_max_id");
                } while (nextMaxId != null);
                if (storage.tableExists("ALL_USER_LISTS_" + user.getPk())) {
                    storage.saveUsers(user.getPk(), viewers);
                }
                storage.saveStoryViewers(user.getPk(), story.getStoryPk(), viewers);
                story.setViewerCount(viewers.size());
                storage.saveStory(story);
            } catch (ActionException ae) {
                // The story has expired.
                ae.printStackTrace();
            } catch (RequestException re) {
                re.printStackTrace();
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        markRun(preferences, user.getPk(), "story_viewers");
        preferences.setScopedBoolean(user.getPk(), "STORY_ENGAGEMENTS_CALCULATED", true);
    }
}
