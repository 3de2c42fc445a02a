/*
 * Drives the follow and auto-like screens of MaterialActivity under Robolectric against a local
 * InstagramStandIn server, then checks which accounts UserDatabase holds as
 * "waiting-to-be-followed" for alice (1001). The @Before step resets the UserDatabase and
 * SessionPrefs singletons, points ApiClient at the server, makes 1001 the current account, logs
 * alice in and stores her, and only then builds the activity, so the screens start with a stored,
 * logged-in account. Each test opens a screen through a drawer method, types a keyword, picks the
 * first result and presses start. Screens do their work on worker threads that post to the main
 * looper, so the tests poll with await, idling the looper between sleeps, until a toast or a
 * stored value shows the run ended.
 */
package app.automation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.TestStores;
import app.database.UserDatabase;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

/** The follow and auto-like screens as the drawer opens them, on alice's account against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FollowScreensTest {

    /**
     * The Robolectric application context; server, db and activity are built anew for each test in
     * start().
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private InstagramStandIn server;
    private UserDatabase db;
    private MaterialActivity activity;

    @Before
    public void start() throws Exception {
        // Without this, getInstance below would hand back the stores an earlier test left behind,
        // with that test's rows and session.
        TestStores.forget(UserDatabase.class, SessionPrefs.class);
        server = new InstagramStandIn();
        // The value start returns completes the base URL, so every ApiClient call in the test
        // reaches this server.
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.start(0));
        SessionPrefs prefs = SessionPrefs.getInstance(ctx);
        // Written before the activity is built, so the activity finds a status check time of now
        // when it starts.
        prefs.putString("LAST_APPLICATION_STATUS_CHECK_TIME", DateUtils.now());
        prefs.setCurrentUserId("1001");
        db = UserDatabase.getInstance(ctx);
        // login returns a User carrying alice's pk, cookies and session ids; saving it as both
        // user and profile gives account 1001 a stored login the screens can call the server with.
        User alice = TestStores.login(ctx, "alice.demo", "alice-pass");
        db.saveUser(alice);
        db.saveUserProfile(alice);
        // setup() takes the activity through create, start and resume, so the drawer's show
        // methods can be called right away.
        activity = Robolectric.buildActivity(MaterialActivity.class).setup().get();
    }

    @After
    public void stop() {
        // Clears the base URL so a later test that forgets to set one does not reach this stopped
        // server.
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the screen's worker threads have posted what the check needs. */
    private static void await(Callable<Boolean> done) throws Exception {
        // At most 300 rounds of 20 ms, about six seconds; each round runs what worker threads
        // posted to the main looper, then sleeps to let them progress.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        // Checked once more after the loop so a timeout fails here with "timed out" rather than at
        // a later, less telling assertion.
        assertTrue("timed out", done.call());
    }

    /**
     * The caller's declared type picks T; if the screen in R.id.fragment is of another type, the
     * assignment at the call site throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T screen(Runnable show) {
        show.run();
        // Runs the fragment transaction the show method posted; before this, findFragmentById
        // would still see the previous screen.
        idle();
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** Types a keyword, waits for the results and picks the first one, as a user would. */
    private static void pick(final FollowFragment screen, String keyword) throws Exception {
        screen.keywordField.performClick();
        screen.keywordField.setText(keyword);
        // Both must hold: resultItems is filled from the server reply, and the adapter count shows
        // the list has rows to click.
        await(() -> !screen.resultItems.isEmpty() && screen.getResultsList().getAdapter().getCount() > 0);
        ListView results = screen.getResultsList();
        // performItemClick needs a row view, so the adapter builds row 0 fresh with no recycled
        // view.
        results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
        idle();
        // selectedLocation holds whatever result was picked: the tests pick hashtags and users
        // through it too, not only locations.
        assertNotNull(screen.selectedLocation);
    }

    /** Presses the start button and waits for the toast that ends the run. */
    private void startAndWait(FollowFragment screen, final String toast) throws Exception {
        screen.followButton.performClick();
        // The toast is the only sign that the run ended; its text carries the queued count, so a
        // run that queues a different number times out instead of passing.
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private boolean waiting(String pk) {
        return db.existsBulkOperation("1001", pk, "waiting-to-be-followed");
    }

    private String added(int count) {
        // For example added(3) is bulkAddedToBeFollowedList formatted with 3, the toast a run
        // queuing three accounts shows.
        return ctx.getString(R.string.bulkAddedToBeFollowedList, count);
    }

    @Test
    public void locationQueuesTheOwnersOfItsPosts() throws Exception {
        FollowFragment screen = screen(activity::showFollowUsersInLocation);
        pick(screen, "old town");
        // Picking the result writes its full name back into the keyword field.
        assertEquals("Old Town Square", screen.keywordField.getText().toString());
        startAndWait(screen, added(1));
        assertTrue(waiting("1010"));  // judy's post; carol's private one is not in the feed
        assertFalse(waiting("1003"));
    }

    @Test
    public void hashtagCommentersQueuesWhoCommentedNotWhoLiked() throws Exception {
        FollowFragment screen = screen(activity::showFollowHashtagCommenters);
        pick(screen, "sunset");
        startAndWait(screen, added(3));
        // Three commenters on #sunset posts give added(3) in the toast above.
        assertTrue(waiting("1009") && waiting("1010") && waiting("1012"));
        assertFalse(waiting("1013"));  // liked #sunset posts, commented none
    }

    @Test
    public void postLikersQueuesTheLikersOfThePostsInRange() throws Exception {
        final FollowFromLikersFragment screen = screen(activity::showFollowPostsLikers);
        pick(screen, "bob.demo");
        // The seek bar's maximum is set from the picked account's post count once it arrives.
        await(() -> screen.maxPostsSeekBar.getMax() == 2);  // bob has two posts
        screen.maxPostsSeekBar.setProgress(1);  // only bob's newest post, liked by ivan
        startAndWait(screen, added(1));
        assertTrue(waiting("1009"));
        assertFalse(waiting("1010"));
    }

    @Test
    public void postCommentersQueuesTheCommentersOfThePostsInRange() throws Exception {
        final FollowFromLikersFragment screen = screen(activity::showFollowPostsCommenters);
        pick(screen, "bob.demo");
        await(() -> screen.maxPostsSeekBar.getMax() == 2);
        screen.minPostsSeekBar.setProgress(2);  // bob's older post: liked by alice, ivan, judy; commented by ivan, judy
        startAndWait(screen, added(2));
        // Bob's older post was liked by alice but she is the account itself, and she did not
        // comment, so only ivan and judy are queued.
        assertTrue(waiting("1009") && waiting("1010"));
        assertFalse(waiting("1001"));
    }

    @Test
    public void userFollowersQueuesTheFollowersButNotTheAccountItself() throws Exception {
        final FollowersListFragment screen = screen(activity::showFollowUserFollowers);
        pick(screen, "ivan.demo");
        await(() -> screen.amountSeekBar.getMax() == 2);  // ivan's two followers: alice and bob
        // An amount of 2 covers both followers, yet the toast says one: alice is skipped as the
        // account itself, leaving bob.
        screen.amountField.setText("2");
        startAndWait(screen, added(1));
        assertTrue(waiting("1002"));
        assertFalse(waiting("1001"));
    }

    @Test
    public void searchQueuesMatchingUsersNotYetFollowed() throws Exception {
        // This screen is a dialog fragment, but screen() finds it in R.id.fragment all the same.
        SearchFollowDialog dialog = screen(activity::showFollowUsersInSearchResult);
        ((EditText) dialog.getView().findViewById(R.id.etSearchKeyword)).setText("nina");
        dialog.getView().findViewById(R.id.btnSearchFollow).performClick();
        // The dialog has no followButton, so the test presses its own button and waits for the
        // same toast directly.
        await(() -> added(1).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(waiting("1012"));
    }

    @Test
    public void autoLikeQueuesTheHashtagPostsToBeLiked() throws Exception {
        FollowFragment screen = screen(activity::showAutoLikeAndComments);
        pick(screen, "bridge");
        // Auto-like ends with a different toast: the count of queued posts and the name of the
        // like and comment list.
        startAndWait(screen, ctx.getString(R.string.bulkAddedToBeLikedCommentedList, 1, ctx.getString(R.string.toBeLikedCommentedList)));
        // Post 3004 is pending for alice and nobody is queued to be followed, so this screen fills
        // only the like list.
        assertTrue(db.hasPendingMedia("1001", "3004", 2));
        assertFalse(waiting("1009"));
    }

    @Test
    public void emptyKeywordAndZeroAmountOrFollowersAreRefused() throws Exception {
        FollowFragment screen = screen(activity::showFollowUsersInHashtag);
        // No keyword typed: the refusal toast appears at once, without a run or any waiting.
        screen.followButton.performClick();
        assertEquals(ctx.getString(R.string.locationSearchEnterOneCharacter, ctx.getString(R.string.hashtag)),
                ShadowToast.getTextOfLatestToast());
        pick(screen, "sunset");
        screen.amountField.setText("0");
        startAndWait(screen, added(1));  // 0 becomes 1: only the newest post's owner
        // The screen rewrites the refused 0 into the field as 1, the amount it used.
        assertEquals("1", screen.amountField.getText().toString());
        assertTrue(waiting("1009"));
        assertFalse(waiting("1002"));

        SearchFollowDialog dialog = screen(activity::showFollowUsersInSearchResult);
        dialog.getView().findViewById(R.id.btnSearchFollow).performClick();
        assertEquals(ctx.getString(R.string.enterAWordForSearchKeyword), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.etSearchKeyword)).setText("demo");
        // With the follower-count filter on, a count of 0 is refused before any search starts,
        // even with a keyword typed.
        dialog.followersCountSwitch.setChecked(true);
        ((EditText) dialog.getView().findViewById(R.id.etSearchFollowersCount)).setText("0");
        dialog.getView().findViewById(R.id.btnSearchFollow).performClick();
        assertEquals(ctx.getString(R.string.enterGreaterThanZeroFollowers), ShadowToast.getTextOfLatestToast());
        // Lets anything still posted run, so the check below sees what a started search would have
        // queued.
        idle();
        assertFalse(waiting("1013"));
    }

    @Test
    public void privateOnlyKeepsOnlyPrivateAccounts() throws Exception {
        final FollowersListFragment screen = screen(activity::showFollowUserFollowers);
        screen.privateSwitch.setChecked(true);
        assertFalse(screen.privateSwitch.isChecked());  // unpaid: switched back, the filter pack is offered
        db.initRelationTables("P11", "true");  // the followings filter pack, as a purchase sets it
        screen.privateSwitch.setChecked(true);
        assertTrue(screen.privateSwitch.isChecked());
        pick(screen, "bob.demo");
        await(() -> screen.amountSeekBar.getMax() == 3);  // alice, carol (private) and ivan
        screen.amountField.setText("3");
        startAndWait(screen, added(1));
        assertTrue(waiting("1003"));
        assertFalse(waiting("1009"));
    }

    @Test
    public void genderScreenOffersItsPackWhenUnpaid() throws Exception {
        // The gender screen is not read back as a fragment; its outcome is a dialog, shown after a
        // progress dialog, so the wait skips ProgressDialog instances.
        activity.showFollowByGender();
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .contains(ctx.getString(R.string.genderPack)));
        // Before offering the pack, the screen still stored a gender entry for alice.
        assertTrue(db.hasGenderEntry("alice", "F"));
        // No fragment with this tag was added, since the pack was not bought.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENDERIZE_LOCATION_FRAGMENT"));
    }
}
