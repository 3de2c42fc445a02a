/*
 * Runs BulkOperationsManager's workers, the BulkOperationsService job and StoryWatcher for alice's
 * account (pk 1001) against a local InstagramStandIn server. Each test then checks the server's
 * friendships, media, messages and stories, the queues left in UserDatabase, and the notification
 * channels that were posted. Setup builds the database through TestStores.aliceOn, logs alice in
 * and syncs her follows, followers and media with FollowSync, and only then fetches the manager,
 * so the workers see synced lists. Helpers put users on list tables, buy packs through
 * SubscribeUsersTask, collect sorted notification channels, and count rows by reading the
 * database's private readDatabase field.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Looper;

import app.TestStores;
import app.database.UserDatabase;
import app.followmanager.FollowSync;


import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.service.BulkOperationsService;

/** The background workers on alice's synced account, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class BulkOperationsManagerTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final ApiClient api = new ApiClient();
    private InstagramStandIn server;
    private UserDatabase db;
    private User alice;
    private BulkOperationsManager manager;

    @Before
    public void start() throws Exception {
        start(new InstagramStandIn());
    }

    private void start(InstagramStandIn standIn) throws Exception {
        server = standIn;
        db = TestStores.aliceOn(ctx, server);
        alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        db.saveUser(alice);
        // All three syncs run before getInstance, so the manager starts with alice's lists and
        // media already in the tables.
        FollowSync sync = new FollowSync(alice, ctx, true);
        sync.syncUserListLegacy("follows");
        sync.syncUserListLegacy("followed-by");
        sync.syncMediaApi();
        manager = BulkOperationsManager.getInstance(db, ctx);
    }

    @After
    public void stop() {
        // Clears the base URL before stopping the server, so later tests do not point at the
        // closed port.
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    private JSONObject friendship(String pk) throws Exception {
        return api.getFriendshipStatus(ctx, alice, pk);
    }

    /**
     * Saves each pk as a list user named "user" plus the pk, then adds it to the named list with
     * an empty second list.
     */
    private void queue(String listType, String... pks) {
        for (String pk : pks) {
            User user = new User();
            user.setPk(pk);
            user.setUsername("user" + pk);
            db.saveListUser("1001", user);
            db.updateUserLists("1001", Arrays.asList(pk), new ArrayList<String>(), listType);
        }
    }

    private void buy(String productId) {
        // Runs a SubscribeUsersTask synchronously for a purchase of the product made now; the
        // workers that follow then treat the pack as bought.
        new SubscribeUsersTask(new PurchaseInfo("order", productId, "token", System.currentTimeMillis()), productId, db, null).run();
    }

    /**
     * Sorting makes the comparison independent of the order in which notifications were posted.
     * Each notification adds one entry, so a channel used twice appears twice.
     */
    private List<String> channels() {
        List<String> out = new ArrayList<>();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.add(n.getChannelId());
        }
        Collections.sort(out);
        return out;
    }

    /**
     * Reaches the private readDatabase field by reflection to run one query. Only the first column
     * of the first row is read, so the SQL must return a single number, such as a COUNT.
     */
    private int count(String sql) throws Exception {
        Field read = UserDatabase.class.getDeclaredField("readDatabase");
        read.setAccessible(true);
        Cursor c = ((SQLiteDatabase) read.get(db)).rawQuery(sql, new String[0]);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void followUnfollowBlockAndUnblockQueuesActOnTheServerAndEmpty() throws Exception {
        User frank = new User();
        frank.setPk("1006");
        frank.setUsername("frank.demo");
        // frank is queued for following through insertBulkOperations, while the other three queues
        // are filled with the queue helper.
        db.insertBulkOperations("1001", Arrays.asList(frank), "waiting-to-be-followed", 1);
        queue("waiting-to-be-unfollowed", "1010");
        queue("waiting-to-be-blocked", "1013");
        queue("waiting-to-be-unblocked", "1011");

        // What the app starts: a periodic job running every worker for each stored account.
        BulkOperationsService.schedule(ctx);
        JobScheduler scheduler = (JobScheduler) ctx.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling registers exactly one pending job. runWorkers then runs the workers directly,
        // without waiting for the job to fire.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        BulkOperationsService.runWorkers(ctx);

        // Each queue is acted on and then emptied: 1006 is followed, 1010 unfollowed, 1013 blocked
        // and 1011 unblocked, with one notification per operation.
        assertTrue(friendship("1006").getBoolean("following"));
        assertFalse(db.existsBulkOperation("1001", "1006", "waiting-to-be-followed"));
        assertFalse(friendship("1010").getBoolean("following"));
        assertFalse(db.isActionPending("1001", "1010", "waiting-to-be-unfollowed"));
        assertTrue(friendship("1013").getBoolean("blocking"));
        assertFalse(db.isActionPending("1001", "1013", "waiting-to-be-blocked"));
        assertFalse(friendship("1011").getBoolean("blocking"));
        assertFalse(db.isActionPending("1001", "1011", "waiting-to-be-unblocked"));
        assertEquals(Arrays.asList("block", "follow", "unblock", "unfollow"), channels());
        // The follow worker records its outcome under follow_LAST_EXECUTION_STATUS_NEW.
        assertEquals(ctx.getString(R.string.successful), db.getPrefixedValue("1001", "follow_LAST_EXECUTION_STATUS_NEW"));
    }

    @Test
    public void rateLimitStopsTheBatchAndAnActionBlockDoublesTheWait() throws Exception {
        // The default server is replaced by one whose seed allows a single action per hour, and
        // the setup is rerun against it.
        server.stop();
        JSONObject seed = new JSONObject(InstagramStandIn.readSeed());
        seed.getJSONObject("limits").put("actions_per_hour", 1);
        start(new InstagramStandIn(seed.toString()));
        queue("waiting-to-be-blocked", "1012", "1013");
        db.setParameter("1001", "SHOW_BULK_BLOCK_NOTIFICATION", "false");

        manager.bulkBlock(alice);
        // The test does not fix which of the two is blocked first. It finds the blocked one and
        // checks that the other stays unblocked and still queued.
        boolean first = friendship("1012").getBoolean("blocking");
        String left = first ? "1013" : "1012";
        assertFalse(friendship(left).getBoolean("blocking"));
        assertTrue(db.isActionPending("1001", left, "waiting-to-be-blocked"));
        // Only the rate-limit warning: the block notification is switched off.
        assertEquals(Arrays.asList("warnings"), channels());

        // The rate limit leaves alice's block wait at -1, unlike the action block below.
        assertEquals(-1, SessionPrefs.getInstance(ctx).getBulkBlockLastBlockTime("1001"));

        // An action block doubles the wait before the job's next run: 1 minute, then 2.
        User heidi = TestStores.login(ctx, "heidi.blocked", "heidi-pass");
        // heidi (1008) gets her own tables and synced follows, and bob is queued for her to block;
        // the server answers her block with an action block.
        db.saveUser(heidi);
        db.prepareUserTables("1008");
        new FollowSync(heidi, ctx, true).syncUserListLegacy("follows");
        User bob = new User();
        bob.setPk("1002");
        bob.setUsername("bob.demo");
        db.saveListUser("1008", bob);
        db.updateUserLists("1008", Arrays.asList("1002"), new ArrayList<String>(), "waiting-to-be-blocked");
        manager.bulkBlock(heidi);
        assertEquals(1, SessionPrefs.getInstance(ctx).getBulkBlockLastBlockTime("1008"));
        // Clearing the run time lets the second bulkBlock run at once. The wait then goes from 1
        // to 2, and bob stays queued with the waitAFewMinutes status.
        SessionPrefs.getInstance(ctx).setBulkBlockRunTime("1008", null);
        manager.bulkBlock(heidi);
        assertEquals(2, SessionPrefs.getInstance(ctx).getBulkBlockLastBlockTime("1008"));
        assertTrue(db.isActionPending("1008", "1002", "waiting-to-be-blocked"));
        assertEquals(ctx.getString(R.string.waitAFewMinutes), db.getPrefixedValue("1008", "block_LAST_EXECUTION_STATUS_NEW"));
    }

    @Test
    public void likesAndCommentsComeFromTheFeedOnlyWithTheLikePack() throws Exception {
        queue("to-be-liked", "1002");
        db.setParameter("1001", "ACTIVATE_AUTO_COMMENT", "true");
        db.initRelationTables("AUTO_COMMENT_CONTENT_1001_1", "Great shot");

        // Before any pack is bought, autoLikeFeed queues nothing, even with commenting on and a
        // comment text stored.
        manager.autoLikeFeed(alice);
        assertTrue(db.loadMediaActions("1001", 2, 0, 10).isEmpty());

        buy("instagram_awareness_2_monthly");
        // After the purchase, the feed, like and comment workers run in that order, so media
        // queued from the feed is then liked and commented.
        manager.autoLikeFeed(alice);
        manager.bulkLikeComments(alice);
        manager.bulkComment(alice);

        // 3001 was liked before, so only 3002 is queued, then liked and commented.
        JSONObject media = api.getMediaInfo(ctx, alice, "3002").getJSONArray("items").getJSONObject(0);
        assertTrue(media.getBoolean("has_liked"));
        assertEquals("Great shot", api.getMediaComments(ctx, alice, "3002", null).getJSONArray("comments")
                .getJSONObject(0).getString("text"));
        // 3001 receives no new comment and still has its 2 comments.
        assertEquals(2, api.getMediaComments(ctx, alice, "3001", null).getJSONArray("comments").length());
        assertTrue(db.loadMediaActions("1001", 2, 0, 10).isEmpty());
        assertEquals(Arrays.asList("comment", "like"), channels());
    }

    @Test
    public void firstSyncOnTheMainScreenStartsTheUnfollowerWatch() throws Exception {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        db.setParameter("1001", "ALWAYS_UPDATE_FROM_INSTAGRAM", "true");
        Robolectric.buildActivity(MaterialActivity.class).setup();
        // Waits up to 300 rounds of 50 ms, idling the main looper each round, until the update
        // started by the activity clears its running flag.
        for (int i = 0; i < 300 && SessionPrefs.getInstance(ctx).isUpdateRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // bob then unfollows alice, and the check posts only the unfollower notification.
        api.sendFriendshipAction(ctx, TestStores.login(ctx, "bob.demo", "bob-pass"), "1001", "unfollow");
        manager.checkUnfollowers(db.getUserById("1001"));
        assertEquals(Arrays.asList("unf_ser"), channels());
    }

    @Test
    public void lostFollowerIsNotifiedAndAutoUnfollowedOnlyWithThePack() throws Exception {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        // First login and active auto-unfollow, starting an hour ago, are set both in storage and
        // on the in-memory alice that checkUnfollowers receives.
        db.setFirstLoginMade("1001", true);
        alice.setFirstLoginMade(true);
        alice.setAutoUnfollowActive(true);
        alice.setAutoUnfollowActivateDate(new Date(System.currentTimeMillis() - 3600000L));

        api.sendFriendshipAction(ctx, TestStores.login(ctx, "bob.demo", "bob-pass"), "1001", "unfollow");
        manager.checkUnfollowers(alice);
        // Without the pack the lost follower is only notified, and alice still follows bob.
        assertTrue(friendship("1002").getBoolean("following"));
        assertEquals(Arrays.asList("unf_ser"), channels());

        buy("instagram_awareness_1_monthly");
        // Clearing the last unfollow run time lets the second check run. After ivan's unfollow,
        // alice unfollows 1009 and records it in the auto-unfollowed list.
        SessionPrefs.getInstance(ctx).setLastUnfollowRunTime("1001", null);
        api.sendFriendshipAction(ctx, TestStores.login(ctx, "ivan.demo", "ivan-pass"), "1001", "unfollow");
        manager.checkUnfollowers(alice);
        assertFalse(friendship("1009").getBoolean("following"));
        assertTrue(db.isActionPending("1001", "1009", "auto-unfollowed"));
    }

    @Test
    public void newFollowersGetTheMessageOnlyWithThePack() throws Exception {
        queue("message-to-followers", "1009");
        db.setParameter("1001", "MESSAGE_TO_FOLLOWERS", "true");
        db.setParameter("1001", "MSG_TO_FOL_CONTENT", "Thanks for following");

        manager.messageNewFollowers(alice);
        // Without the pack the queued message is not sent.
        assertTrue(server.messagesBetween("1001", "1009").isEmpty());

        buy("instagram_awareness_1_monthly");
        manager.messageNewFollowers(alice);
        // With the pack the stored text reaches 1009, the queue entry is removed, and one smf
        // notification is posted.
        assertEquals(Arrays.asList("alice.demo: Thanks for following"), server.messagesBetween("1001", "1009"));
        assertFalse(db.isActionPending("1001", "1009", "message-to-followers"));
        assertEquals(Arrays.asList("smf"), channels());
    }

    @Test
    public void engagementAndNotActiveUsersFillTheirTablesOnlyWithTheEngagementPack() throws Exception {
        db.setParameter("1001", "UPDATE_NOT_ACTIVE_USERS", "true");

        manager.updateUserEngagement(alice);
        manager.updateNotActiveUsers(alice);
        // Without the engagement pack, neither worker writes an activity row for 1001.
        assertEquals(0, count("SELECT COUNT(*) FROM USER_ACTIVITY WHERE USER_ID='1001'"));

        buy("instagram_usereng_monthly");
        manager.updateUserEngagement(alice);
        manager.updateNotActiveUsers(alice);
        // Likers and commenters of 3005 and 3006: bob, carol, frank, ivan.
        assertEquals(4, db.countColumn("CUR_USER_STATISTICS_1001", "ID"));
        // With the pack, 12 activity rows for 1001 are marked as successful updates.
        assertEquals(12, count("SELECT COUNT(*) FROM USER_ACTIVITY WHERE USER_ID='1001' AND SUCCESSFUL_UPDATE=1"));
        assertEquals(Arrays.asList("nau", "ue"), channels());
    }

    @Test
    public void storiesAreWatchedKeptAndTheirViewersLoaded() throws Exception {
        queue("auto-watch-story", "1010");
        StoryWatcher.watchAutoStories(ctx, SessionPrefs.getInstance(ctx), db, alice);
        // With 1010 queued for auto-watch, alice is recorded as the only viewer of story 4003.
        assertEquals(Arrays.asList("alice.demo"), server.storyViewerNames("4003"));

        StoryWatcher.watchUserStories(ctx, SessionPrefs.getInstance(ctx), db, alice);
        StoryWatcher.loadStoryViewers(ctx, SessionPrefs.getInstance(ctx), db, alice);
        // After watching and loading viewers, the first stored story has 3 viewers, one story
        // belongs to 1013, and the engagement flag for 1001 is set.
        assertEquals(Integer.valueOf(3), db.loadStories("1001", null, 0, 10, false).get(0).getViewerCount());
        assertEquals(1, db.loadStories("1001", "1013", 0, 10, false).size());
        assertTrue(SessionPrefs.getInstance(ctx).getScopedBoolean("1001", "STORY_ENGAGEMENTS_CALCULATED", false));
    }
}
