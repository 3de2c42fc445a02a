/*
 * Tests the media stats, user engagement, not-active users, story analysis and story engagement
 * screens with Robolectric, using the demo account on a local test server. start() seeds the
 * server from JSON, logs in, saves the user and syncs both follow lists and the posts into the
 * database before the host activity exists. Some tests buy the engagement pack and run the
 * background updates directly. open() then swaps each fragment into the Host container, and
 * layout() measures a 1080×8000 screen so the lists bind every row. column() reads one TextView
 * per row from the list on the pager's current page. Where rows can tie in rank, order is compared
 * as sets.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.TestStores;
import app.automation.ui.MediaStatsFragment;
import app.automation.ui.StoryAnalysisFragment;
import app.automation.ui.StoryEngagementFragment;
import app.automation.ui.UserEngagementFragment;
import app.automation.ui.UserFilterFragment;
import app.database.UserDatabase;
import app.followmanager.FollowSync;
import app.util.ApiClient;
import app.util.BulkOperationsManager;
import app.util.PurchaseInfo;
import app.util.SessionPrefs;
import app.util.StoryWatcher;
import app.util.SubscriptionPacks;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.entitygson.User;

/** The media, engagement, not-active and story screens on alice's synced account (stand-in server). */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /** An AdHelper with the fragment container the screens replace into. */
    public static class Host extends AdHelper {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container gets the R.id.fragment id, so open()'s replace finds a place to put
            // each screen.
            FrameLayout container = new FrameLayout(this);
            container.setId(R.id.fragment);
            setContentView(container);
        }

        @Override
        public void handleItemAction(int position, int listType) {
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private InstagramStandIn server;
    /**
     * The database returned for this server; the purchase, parameter and background update calls
     * all go to this instance.
     */
    private UserDatabase db;
    private User alice;
    private Host activity;

    /** Logs alice in to a stand-in on this seed and syncs her lists and posts, as a new user's first sync does. */
    private void start(String seed) throws Exception {
        // The seed is JSON text; the not-active test passes an edited copy so post dates can be
        // set relative to now.
        server = new InstagramStandIn(seed);
        db = TestStores.aliceOn(ctx, server);
        alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        db.saveUser(alice);
        // Both follow lists and the posts are synced before the activity is built, so each screen
        // reads complete data when it opens.
        FollowSync sync = new FollowSync(alice, ctx, true);
        sync.syncUserListLegacy("follows");
        sync.syncUserListLegacy("followed-by");
        sync.syncMediaApi();
        activity = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void stop() {
        // server stays null only if its constructor threw in start(), so the check keeps stop()
        // from hiding that failure.
        ApiClient.setBaseUrl(null);
        if (server != null) {
            server.stop();
        }
    }

    /** The test's own purchase of the engagement pack, as the billing answer records it. */
    private void buyEngagementPack() throws Exception {
        // Records a monthly engagement-pack purchase stamped with the current time, as a billing
        // answer would.
        SubscriptionPacks.purchase("instagram_usereng_monthly",
                new PurchaseInfo("order", "instagram_usereng_monthly", "token", System.currentTimeMillis()), db, activity);
        // Polls for up to 200 × 10 ms = 2 s for the pack to count as active, then asserts, so a
        // purchase that never takes effect fails here.
        for (int i = 0; i < 200 && !SubscriptionPacks.hasUserEngagement(db); i++) {
            Thread.sleep(10);
        }
        assertTrue(SubscriptionPacks.hasUserEngagement(db));
    }

    private View open(Fragment fragment) {
        // commitNow runs the transaction synchronously, so the fragment's view is in the container
        // when layout() runs.
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment, fragment).commitNow();
        return layout();
    }

    /** Lays the shown screen out, tall enough that lists bind all their rows (pagers build their pages). */
    private View layout() {
        // Runs the work the screen posted while opening, such as adapter loads, before the first
        // measure.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.fragment);
        // Two passes, because the idle after the first pass can add rows or pager pages that only
        // the second pass measures and places.
        for (int pass = 0; pass < 2; pass++) {
            // With an exact 8000 px height a RecyclerView lays out every row of these short lists.
            // Its child count then equals the row count, which column() depends on.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 8000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    /** The texts of one view of each row of the list on the pager's current page (or the screen's only list). */
    private static List<String> column(View screen, int listId, int textId) {
        RecyclerView rv = current(screen).findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Every row must contain a TextView with textId, or the lookup or cast fails.
            texts.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The page the pager shows, or the screen itself when it has no pager. */
    private static View current(View screen) {
        ViewPager pager = findPager(screen);
        if (pager != null) {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // After layout, each pager page sits at its own left offset and scrollX equals the
                // current page's offset. For example, at width 1080 item 2 has left 2160 and
                // scrollX is 2160. Children are not kept in page order, so matching by offset
                // finds the page.
                if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                    return pager.getChildAt(i);
                }
            }
        }
        // Screens without a pager, or with no page at the scroll offset, fall back to the whole
        // screen.
        return screen;
    }

    private static ViewPager findPager(View screen) {
        View pager = screen.findViewById(R.id.vpMediaStats);
        // Returns null when the screen has neither pager, so page() may only be used on the media
        // stats and engagement screens.
        return (ViewPager) (pager != null ? pager : screen.findViewById(R.id.vpUserEng));
    }

    private View page(View screen, int position) {
        // Without smooth scrolling the pager jumps at once, so scrollX is final after the
        // following layout.
        findPager(screen).setCurrentItem(position, false);
        return layout();
    }

    private String likes(int n) {
        return ctx.getString(R.string.likesFormatted, n);
    }

    private String comments(int n) {
        return ctx.getString(R.string.commentsFormatted, n);
    }

    @Test
    public void mediaScreenListsThePostsWithTheirCountsInEachSort() throws Exception {
        start(InstagramStandIn.readSeed());
        View screen = open(new MediaStatsFragment());
        // 3005: 3 likes and 2 comments; 3006: 1 like.
        assertEquals(Arrays.asList(ctx.getString(R.string.totalLikesComment, 5), ctx.getString(R.string.totalLikesComment, 1)),
                column(screen, R.id.rvMediaStats, R.id.tvMediaStatsTotal));
        assertEquals(Arrays.asList(likes(3), likes(1)), column(screen, R.id.rvMediaStats, R.id.tvMediaStatsLike));

        // Page 2 sorts by comments, which puts 3005 with 2 first.
        screen = page(screen, 2);
        assertEquals(Arrays.asList(comments(2), comments(0)), column(screen, R.id.rvMediaStats, R.id.tvMediaStatsComment));

        screen = page(screen, 1);
        assertEquals(Arrays.asList(likes(3), likes(1)), column(screen, R.id.rvMediaStats, R.id.tvMediaStatsLike));
        TextView sort = current(screen).findViewById(R.id.btnMediaStatsReverse);
        // Reverses the likes order; the button text switches to the minimum-at-top label checked
        // below.
        sort.performClick();
        // The click changes the adapter, so the rows are laid out again before they are read.
        screen = layout();
        assertEquals(ctx.getString(R.string.minimumAtTop), sort.getText().toString());
        assertEquals(Arrays.asList(likes(1), likes(3)), column(screen, R.id.rvMediaStats, R.id.tvMediaStatsLike));
    }

    @Test
    public void engagementListsRankTheLikersAndCommentersWithThePack() throws Exception {
        start(InstagramStandIn.readSeed());
        buyEngagementPack();
        // What UserEngagementService runs in the background.
        BulkOperationsManager.getInstance(db, ctx).updateUserEngagement(alice);

        View screen = open(new UserEngagementFragment());
        // bob and frank liked and commented 3005; carol liked it and ivan liked 3006.
        List<String> ranked = column(screen, R.id.rvUserEng, R.id.tvUserListUsername);
        assertEquals(4, ranked.size());
        // Rows with equal scores can come in either order, so the top two and the next two are
        // compared as sets. bob and frank each have a like and a comment, while carol and ivan
        // have a like only.
        assertEquals(new HashSet<>(Arrays.asList("bob.demo", "frank.demo")), new HashSet<>(ranked.subList(0, 2)));
        assertEquals(new HashSet<>(Arrays.asList("carol.demo", "ivan.demo")), new HashSet<>(ranked.subList(2, 4)));
        assertEquals(Arrays.asList(likes(1), likes(1), likes(1), likes(1)), column(screen, R.id.rvUserEng, R.id.tvUserEngLikes));

        // Reversing puts the lowest-ranked pair, carol and ivan, first.
        current(screen).findViewById(R.id.btnUserEngReverse).performClick();
        screen = layout();
        List<String> reversed = column(screen, R.id.rvUserEng, R.id.tvUserListUsername);
        assertEquals(new HashSet<>(Arrays.asList("carol.demo", "ivan.demo")), new HashSet<>(reversed.subList(0, 2)));

        // Page 2 lists commenters; each of the top two commented once.
        screen = page(screen, 2);
        List<String> commenters = column(screen, R.id.rvUserEng, R.id.tvUserListUsername);
        assertEquals(new HashSet<>(Arrays.asList("bob.demo", "frank.demo")), new HashSet<>(commenters.subList(0, 2)));
        assertEquals(comments(1), column(screen, R.id.rvUserEng, R.id.tvUserEngComments).get(0));
    }

    @Test
    public void notActiveFilterKeepsOnlyFollowersWithoutRecentPosts() throws Exception {
        // ivan, a follower of alice, posted three days ago; bob's posts are older than a week.
        JSONObject seed = new JSONObject(InstagramStandIn.readSeed());
        JSONArray media = seed.getJSONArray("media");
        for (int i = 0; i < media.length(); i++) {
            if (media.getJSONObject(i).getString("owner").equals("1009")) {
                // taken_at is in seconds: now in seconds minus 3 × 24 × 3600 = 259200 s.
                media.getJSONObject(i).put("taken_at", System.currentTimeMillis() / 1000 - 3 * 24 * 3600);
            }
        }
        start(seed.toString());
        buyEngagementPack();
        // Turns the not-active update on for account 1001 before running it.
        db.setParameter("1001", "UPDATE_NOT_ACTIVE_USERS", "true");
        // What NotActiveUsersService runs in the background.
        BulkOperationsManager.getInstance(db, ctx).updateNotActiveUsers(alice);

        // The arguments set the relation type, title, bulk-operation visibility and size-in-title
        // for the filter screen.
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_USER_RELATION_TYPE", 18);
        arguments.putString("KEY_TITLE", ctx.getString(R.string.notActiveUsers));
        arguments.putBoolean("KEY_BULK_OPERATIONS_VISIBLE", true);
        arguments.putBoolean("KEY_SHOW_SIZE_ON_TITLE", true);
        UserFilterFragment fragment = new UserFilterFragment();
        fragment.setArguments(arguments);
        View screen = open(fragment);
        // The first filter keeps the followers who never posted.
        List<String> neverPosted = column(screen, R.id.rvUserList, R.id.tvUserListUsername);
        assertTrue(neverPosted.toString(), neverPosted.contains("frank.demo") && !neverPosted.contains("bob.demo"));

        screen.findViewById(R.id.btnUserListFilter).performClick();
        // The filter button opens a dialog with a radio group; choosing the one-week option and
        // confirming reloads the list.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RadioGroup) dialog.findViewById(R.id.rgFilterType)).check(R.id.rb1WeekPosts);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        screen = layout();
        List<String> filtered = column(screen, R.id.rvUserList, R.id.tvUserListUsername);
        // ivan's post three days ago counts as recent, so ivan drops out, while bob, with older
        // posts, and frank, with none, stay.
        assertFalse(filtered.toString(), filtered.contains("ivan.demo"));
        assertTrue(filtered.toString(), filtered.contains("bob.demo") && filtered.contains("frank.demo"));
        // After confirming the one-week filter, the filter badge reads "1".
        assertEquals("1", ((TextView) screen.findViewById(R.id.tvFilterBadge)).getText().toString());
    }

    @Test
    public void storyScreenShowsEachStorysViewers() throws Exception {
        start(InstagramStandIn.readSeed());
        // What the background service runs: alice's live stories, then their viewers.
        StoryWatcher.watchUserStories(ctx, SessionPrefs.getInstance(ctx), db, alice);
        StoryWatcher.loadStoryViewers(ctx, SessionPrefs.getInstance(ctx), db, alice);

        View screen = open(new StoryAnalysisFragment());
        // One live story, with 3 recorded views.
        assertEquals(Arrays.asList(ctx.getString(R.string.totalNumberOfViewsFormatted, 3)),
                column(screen, R.id.rvStoryStats, R.id.tvViewCount));

        RecyclerView stories = screen.findViewById(R.id.rvStoryStats);
        // Clicking the story row shows its viewers; layout() binds that list before it is read.
        stories.getChildAt(0).performClick();
        screen = layout();
        HashSet<String> viewers = new HashSet<>(Arrays.asList("bob.demo", "ivan.demo", "oscar.demo"));
        assertEquals(viewers, new HashSet<>(column(screen, R.id.rvUserList, R.id.tvUserListUsername)));

        // The story engagement screen: the viewers, then the followers who never viewed a story.
        screen = open(new StoryEngagementFragment());
        assertEquals(viewers, new HashSet<>(column(screen, R.id.rvUserEng, R.id.tvUserListUsername)));
        // Page 1 of the story engagement screen lists followers with no story views, so carol
        // appears and bob, a viewer, does not.
        screen = page(screen, 1);
        List<String> notViewed = column(screen, R.id.rvUserList, R.id.tvUserListUsername);
        assertTrue(notViewed.toString(), notViewed.contains("carol.demo") && !notViewed.contains("bob.demo"));
    }
}
