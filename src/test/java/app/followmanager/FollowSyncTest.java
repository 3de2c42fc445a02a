/*
 * Runs FollowSync and its list and media tasks for alice against a local InstagramStandIn server,
 * then checks what UserDatabase stored: list rows, totals, graph values and the history of gained
 * and lost followers. start() opens fresh stores through TestStores.aliceOn, logs alice in and
 * sets her counts to what the server holds: 4 followed, 12 followers, 2 posts. Each task's fetch
 * returns 1 when its step succeeds and 0 when it fails, as the checks show. The second test then
 * changes the server's data through other accounts, syncs again, and reads the outcome through
 * StatisticsFragment's chart.
 */
package app.followmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.FragmentActivity;

import app.TestStores;
import app.automation.ui.StatisticsFragment;
import app.database.UserDatabase;
import app.model.FollowChange;
import app.model.UserTotals;
import app.util.ApiClient;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import net.sqlcipher.database.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

@RunWith(RobolectricTestRunner.class)
public class FollowSyncTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private InstagramStandIn server;
    private UserDatabase db;
    private User alice;

    @Before
    public void start() throws Exception {
        server = new InstagramStandIn();
        db = TestStores.aliceOn(ctx, server);
        alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        alice.setFollowing_count(4);
        alice.setFollower_count(12);
        alice.setMedia_count(2);
    }

    @After
    public void stop() {
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    private int rows(String table) {
        // Per-account tables carry the _1001 suffix; counting the ID column counts the rows.
        return db.countColumn(table + "_1001", "ID");
    }

    private List<String> pks(String listType, int status) {
        List<String> pks = new ArrayList<>();
        // In the checks below status 1 lists followers gained since the last sync and status 0
        // followers lost. Sorting makes the result independent of the order rows were stored in.
        for (User user : db.getUsers("1001", listType, status, Integer.MAX_VALUE, 100, null, false)) {
            pks.add(user.getPk());
        }
        Collections.sort(pks);
        return pks;
    }

    @Test
    public void eachListSyncsThroughWebAndApiPaths() throws Exception {
        // startSync with every flag on takes the web path, one thread per step.
        Map<String, Object> web = new HashMap<>();
        web.put("media_update_from_website", true);
        web.put("followings_update_from_website", true);
        web.put("followers_update_from_website", true);
        // setDefaults replaces the Remote Config defaults aliceOn loaded, so all three steps read
        // true.
        FirebaseRemoteConfig.getInstance().setDefaults(web);
        // startSync returns before its threads finish, hence the polling below.
        new FollowSync(alice, ctx, true).startSync();
        // Up to 200 rounds of 50 ms, about ten seconds, until the mutual count reaches 4 and the
        // location graph is written; the follows, followers and media steps each write one of
        // these.
        for (int i = 0; i < 200 && (db.getUserListCounts("1001").getMutualCount() < 4
                || db.getGraphValue("1001", "location") == null); i++) {
            Thread.sleep(50);
        }
        // The two signals can appear before the last writes, so a short wait lets the remaining
        // steps finish.
        Thread.sleep(200);
        assertEquals(4, rows("CUR_FOLLOWS_USER_LISTS"));
        assertEquals(12, rows("CUR_FOLLOWED_BYS_USER_LISTS"));
        UserTotals totals = db.getTotals("1001");
        assertEquals(Integer.valueOf(4), totals.getLikes());
        assertEquals(Integer.valueOf(2), totals.getComments());
        assertEquals(Integer.valueOf(2), totals.getPosts());
        // Graph values are joined by "&-&"; the last seven days end in 3, 2 and 2.
        assertTrue(db.getGraphValue("1001", "last_seven").contains("&-&3&-&2&-&2"));
        // Of alice's two posts, one is tagged at Harbour Park.
        assertEquals("Harbour Park&-&1", db.getGraphValue("1001", "location"));
        // 1002, 1003, 1009 and 1010 follow back; nothing counts as gained on the first sync.
        assertEquals(8, db.getUserListCounts("1001").getFanCount());
        assertEquals(Collections.emptyList(), pks("followed-by", 1));

        // The API path replaces the lists (no duplicates) and reads the same media.
        FollowSync sync = new FollowSync(alice, ctx, true);
        // A fresh FollowSync over the same stored data; each task here runs synchronously and
        // returns its result.
        assertEquals(1, new FollowingCount(sync).fetch());
        assertEquals(1, new FollowerCount(sync).fetch());
        assertEquals(1, new MediaApiSyncTask(sync).fetch());
        assertEquals(4, rows("CUR_FOLLOWS_USER_LISTS"));
        assertEquals(12, rows("CUR_FOLLOWED_BYS_USER_LISTS"));
        assertEquals(Integer.valueOf(4), db.getTotals("1001").getLikes());
        // The same media read again gives the same 4 likes, so the difference is 0.
        assertEquals(Integer.valueOf(0), db.getTotals("1001").getLikesDif());
        assertEquals("Harbour Park&-&1", db.getGraphValue("1001", "location"));
    }

    @Test
    public void resyncRecordsGainedAndLostAndStatisticsCountThemByPeriod() throws Exception {
        FollowSync sync = new FollowSync(alice, ctx, true);
        // The first sync sets the baseline; no gains or losses are recorded from it.
        new FollowsTask(sync).fetch();
        new FollowedByTask(sync).fetch();
        new MediaWebSyncTask(sync).fetch();

        // Nina unfollows, Grace starts following and likes a post.
        ApiClient api = new ApiClient();
        // Nina and grace act through their own logins, changing the server's data behind alice's
        // back.
        api.sendFriendshipAction(ctx, TestStores.login(ctx, "nina.demo", "nina-pass"), "1001", "unfollow");
        User grace = TestStores.login(ctx, "grace.demo", "grace-pass");
        api.sendFriendshipAction(ctx, grace, "1001", "follow");
        api.likeMedia(ctx, grace, "3005");

        assertEquals(1, new FollowedByTask(sync).fetch());
        assertEquals(1, new FollowsTask(sync).fetch());
        assertEquals(1, new MediaApiSyncTask(sync).fetch());
        FollowChange followers = db.readTotalsDiff("1001", "followed-by");
        assertEquals(Integer.valueOf(1), followers.getGainedDif());
        assertEquals(Integer.valueOf(1), followers.getLostDif());
        assertEquals(Collections.singletonList("1007"), pks("followed-by", 1));
        assertEquals(Collections.singletonList("1012"), pks("followed-by", 0));
        // Alice's own follows did not change, so nothing is gained there.
        assertEquals(Integer.valueOf(0), db.readTotalsDiff("1001", "follows").getGainedDif());
        UserTotals totals = db.getTotals("1001");
        assertEquals(Integer.valueOf(5), totals.getLikes());
        // Grace's like raises the likes from 4 to 5, a difference of 1.
        assertEquals(Integer.valueOf(1), totals.getLikesDif());

        // A refused list page (no data block) fails the step and keeps the stored followers.
        Field pages = InstagramStandIn.class.getDeclaredField("listPagesPerMinute");
        pages.setAccessible(true);
        // With no list pages allowed, the server refuses the next list request; it is set to 60
        // again below so later calls in this test are not refused.
        pages.setInt(server, 0);
        assertEquals(0, new FollowedByTask(sync).fetch());
        // The failed step left the stored 12 followers and nina's loss record as they were.
        assertEquals(12, rows("CUR_FOLLOWED_BYS_USER_LISTS"));
        assertEquals(Collections.singletonList("1012"), pks("followed-by", 0));
        pages.setInt(server, 60);

        // The loss dates from 3 hours ago: outside the last hour, inside the other five periods.
        Field write = UserDatabase.class.getDeclaredField("writeDatabase");
        write.setAccessible(true);
        ((SQLiteDatabase) write.get(db)).execSQL("UPDATE USER_HISTORY SET CREATION_TIME=datetime(CREATION_TIME, '-3 hours') WHERE FK_USER_ID='1012'");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StatisticsFragment fragment = new StatisticsFragment();
        // commitNow attaches the fragment at once, so getView below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        LineChart chart = fragment.getView().findViewById(R.id.actionStatisticsBarChart);
        // Six periods; the backdated loss falls outside the first, the last hour.
        assertEquals("[0, 1, 1, 1, 1, 1]", chartValues(chart));
        AutoCompleteTextView direction = fragment.getView().findViewById(R.id.spinnerStatsHistoryType);
        // Item 1 switches the history direction; grace's gain is recent, so it counts in all six
        // periods.
        direction.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("[1, 1, 1, 1, 1, 1]", chartValues(chart));
        AutoCompleteTextView type = fragment.getView().findViewById(R.id.spinnerStatsActionType);
        // Item 1 of the action type has no history rows here, so every period is 0.
        type.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("[0, 0, 0, 0, 0, 0]", chartValues(chart));
    }

    private static String chartValues(LineChart chart) {
        List<Integer> values = new ArrayList<>();
        // Only the first data set is read, its Y values cast to whole counts.
        for (Entry entry : chart.getData().getDataSets().get(0).getEntries()) {
            values.add((int) entry.getY());
        }
        return values.toString();
    }
}
