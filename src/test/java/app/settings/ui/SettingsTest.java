/*
 * Drives the settings, like/comment queue and waiting-message screens of MaterialActivity under
 * Robolectric. It checks that each widget change is stored in UserDatabase under the account's
 * prefixed keys, is shown again when the screen reopens, and is what BulkOperationsManager reads.
 * Each test starts from one saved user with pk 1001, its prepared tables and a freshly set-up
 * activity. open shows a screen, drains the main looper and returns the current fragment's view.
 * The remaining helpers type into fields, read widgets and reach private worker methods by
 * reflection.
 */
package app.settings.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import app.TestStores;
import app.database.UserDatabase;
import app.model.MediaItem;
import app.model.Parameter;
import app.util.ApiClient;
import app.util.BulkOperationsManager;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.view.CustomEditText;

/** The settings, like/comment queue and auto-message screens as the drawer opens them, on a new account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Account pk used for the saved user, its tables and every prefixed database lookup in the
     * assertions.
     */
    private static final String PK = "1001";
    private UserDatabase db;
    private MaterialActivity activity;

    @Before
    public void start() throws Exception {
        // Runs before any getInstance call below, so the database, preferences and worker this
        // test fetches are obtained only after TestStores.forget has run on their classes.
        TestStores.forget(UserDatabase.class, SessionPrefs.class, BulkOperationsManager.class);
        // Syncs the start may begin reach a closed local port, never a real host.
        ApiClient.setBaseUrl("http://localhost:9");
        // Written before the activity is built, so the value is already present when the activity
        // starts.
        SessionPrefs.getInstance(RuntimeEnvironment.getApplication())
                .putString("LAST_APPLICATION_STATUS_CHECK_TIME", DateUtils.now());
        db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        // The user is saved both as a user and as a profile, and its per-account tables are
        // prepared, all before the activity is set up, so the account exists when the drawer
        // screens open.
        User user = new User();
        user.setPk(PK);
        user.setUsername("alice.demo");
        user.setSi("session-" + PK);
        db.saveUser(user);
        db.saveUserProfile(user);
        db.prepareUserTables(PK);
        // setup takes the activity through create, start and resume, so the drawer methods called
        // by open act on a live activity.
        activity = Robolectric.buildActivity(MaterialActivity.class).setup().get();
    }

    @After
    public void realHosts() {
        // Clears the base URL override set in start once the test ends, so a later test does not
        // keep the local port.
        ApiClient.setBaseUrl(null);
    }

    /**
     * Runs the drawer action, then idles the main looper so the queued fragment transaction
     * commits before the fragment in R.id.fragment is looked up. Calling it twice with the same
     * action returns a new view, which is how tests check that values survive reopening.
     */
    private View open(Runnable show) {
        show.run();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment).getView();
    }

    /** Types into a field and confirms it with the keyboard's done key. */
    private static void type(View root, int id, String text) {
        CustomEditText field = root.findViewById(id);
        // Focus comes first and IME_ACTION_DONE last, because the tests read the corrected text
        // and the stored setting only after the done action.
        field.requestFocus();
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean checked(View root, int id) {
        return ((Switch) root.findViewById(id)).isChecked();
    }

    /**
     * Invokes the first declared method of the target's own class whose name and argument count
     * match, even if it is private. Overloads with the same count are not told apart, and
     * inherited methods are not searched. Results come back boxed, so callers compare them with
     * boxed 50, false or true.
     */
    private static Object call(Object target, String name, Object... args) throws Exception {
        for (Method method : target.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(target, args);
            }
        }
        // Reached when no declared method matches both the name and the argument count.
        throw new NoSuchMethodException(name);
    }

    @Test
    public void settingsAreSavedShownAgainAndReadByTheWorker() throws Exception {
        View page = open(activity::showSettings);
        page.findViewById(R.id.swSettingsAlwaysUpdateFromInsValue).performClick();
        page.findViewById(R.id.swUpdateNotActiveUsers).performClick();
        // The expected value is taken before the click, so the assertion holds whatever default a
        // new account starts with.
        boolean autoFollowNotification = !checked(page, R.id.swNotificationAutoFollow);
        page.findViewById(R.id.swNotificationAutoFollow).performClick();
        type(page, R.id.etBulkFollowAmount, "50");
        page.findViewById(R.id.swBulkFollowActive).performClick();
        // The cell is found by a tag built from the operation name and the current time slot.
        // Clicking it turns off unfollow for the slot the worker checks now, while follow stays
        // enabled.
        page.findViewWithTag(DateUtils.workingHourTag("unfollow", DateUtils.currentTimeSlot())).performClick();

        // The reopened screen is a new view, so the checks below read values back from storage
        // rather than from the clicked widgets.
        page = open(activity::showSettings);
        assertTrue(checked(page, R.id.swSettingsAlwaysUpdateFromInsValue));
        assertTrue(checked(page, R.id.swUpdateNotActiveUsers));
        assertEquals(autoFollowNotification, checked(page, R.id.swNotificationAutoFollow));
        assertEquals(autoFollowNotification, db.isShowAutoFollowedsNotif(PK));
        assertEquals("50", text(page, R.id.etBulkFollowAmount));
        assertEquals(50, ((SeekBar) page.findViewById(R.id.sbBulkFollowAmount)).getProgress());
        // The switch reads false after one click, so that click turned bulk follow off.
        assertFalse(checked(page, R.id.swBulkFollowActive));

        BulkOperationsManager worker = BulkOperationsManager.getInstance(db, activity);
        // The worker reads the same stored settings: 50 as the follow amount, unfollow off for the
        // current slot and follow still on.
        assertEquals(50, call(worker, "getFollowAmount", PK));
        assertEquals(false, call(worker, "isBulkOperationEnabled", db.getUserById(PK), "unfollow"));
        assertEquals(true, call(worker, "isBulkOperationEnabled", db.getUserById(PK), "follow"));
        // Switch states are stored as the strings "true" and "false" under their prefixed keys.
        assertEquals("false", db.getPrefixedValue(PK, "BULK_FOLLOW_ACTIVE"));
        assertEquals("true", db.getPrefixedValue(PK, "UPDATE_NOT_ACTIVE_USERS"));
    }

    @Test
    public void typedNumbersAreBroughtIntoRange() {
        View page = open(activity::showSettings);
        // A value below the minimum is raised rather than rejected: 0 becomes 1 for the follow
        // amount.
        type(page, R.id.etBulkFollowAmount, "0");
        assertEquals("1", text(page, R.id.etBulkFollowAmount));
        // Intervals and thresholds are raised to their Remote Config minimums.
        type(page, R.id.etBulkUnfollowInterval, "3");
        assertEquals("15", text(page, R.id.etBulkUnfollowInterval));
        assertEquals(15, ((SeekBar) page.findViewById(R.id.sbBulkUnfollowInterval)).getProgress());
        // An empty entry is handled like a too-low value and becomes the minimum of 10.
        type(page, R.id.etBulkLikeCommentInterval, "");
        assertEquals("10", text(page, R.id.etBulkLikeCommentInterval));
        // 50 is below the threshold minimum and becomes 100.
        type(page, R.id.etUnfollowFollowingsThreshold, "50");
        assertEquals("100", text(page, R.id.etUnfollowFollowingsThreshold));
        // The raised values, not the typed ones, are the ones stored.
        assertEquals("1", db.getPrefixedValue(PK, "BULK_FOLLOW_AMOUNT"));
        assertEquals("15", db.getPrefixedValue(PK, "BULK_UNFOLLOW_INTERVAL"));
        assertEquals("10", db.getPrefixedValue(PK, "BULK_LIKE_COMMENT_INTERVAL"));
        assertEquals("100", db.getPrefixedValue(PK, "UNFOLLOW_FOLLOWINGS_THRESHOLD"));
        // The block amount slider moves the block amount, not the unblock amount.
        ((SeekBar) page.findViewById(R.id.sbBulkBlockAmount)).setProgress(40);
        assertEquals("40", db.getPrefixedValue(PK, "BULK_BLOCK_AMOUNT"));
        // The unblock amount still reads 30 after the block slider moved to 40, so the slider
        // wrote only its own key.
        assertEquals("30", db.getPrefixedValue(PK, "BULK_UNBLOCK_AMOUNT"));
    }

    @Test
    public void packSwitchesOfferThePackAndDeleteWaitsForTheUpdate() {
        View page = open(activity::showSettings);
        // On an account without the pack, clicking auto-follow leaves the switch off, stores no
        // value and shows a dialog offering packs.
        page.findViewById(R.id.swAutoFollow).performClick();
        assertFalse(checked(page, R.id.swAutoFollow));
        assertNull(db.getPrefixedValue(PK, "FOLLOW_NEW_FOLLOWERS"));
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        // Item 1 of the dialog's list is a PackInfo titled with the awareness1Pack string.
        assertEquals(activity.getString(R.string.awareness1Pack), ((app.model.PackInfo) ((android.widget.ListView) shadowOf(offer).getView()).getAdapter().getItem(1)).getTitle());

        // While the running flag is set, the delete click only shows the waitToFinishUpdate toast.
        // The latest dialog is still the pack offer, so no confirmation dialog opened.
        SessionPrefs.getInstance(activity).setRunning(true);
        page.findViewById(R.id.tvSettingsDeleteDatabase).performClick();
        assertEquals(activity.getString(R.string.waitToFinishUpdate), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == offer);

        // The privacy link shows the WebView with the bundled asset page and hides the
        // delete-database row.
        page.findViewById(R.id.tvSettingsPrivacyPolicy).performClick();
        WebView policy = page.findViewById(R.id.wvPrivacyPolicy);
        assertEquals(View.VISIBLE, policy.getVisibility());
        assertEquals("file:///android_asset/privacy_policy.htm", shadowOf(policy).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.tvSettingsDeleteDatabase).getVisibility());
    }

    @Test
    public void commentTextsAreAddedAndRemoved() {
        View root = open(activity::showToBeLikedCommentedList);
        ((ViewPager) root.findViewById(R.id.vpToBeLikedCommented)).setCurrentItem(3);
        // Idled after switching to page 3, so that page's views exist before the comment switch is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        root.findViewById(R.id.swActivateMediaComment).performClick();
        assertEquals("true", db.getPrefixedValue(PK, "ACTIVATE_AUTO_COMMENT"));

        LinearLayout comments = root.findViewById(R.id.llMessageContent);
        assertEquals(View.VISIBLE, comments.getVisibility());
        // Each add puts the new row at index 0, so the second text is also typed into child 0.
        // Storage keeps entry order: Great! first, then Nice shot!.
        root.findViewById(R.id.fabAddNewComment).performClick();
        type(comments.getChildAt(0), R.id.etMessageContent, "Great!");
        root.findViewById(R.id.fabAddNewComment).performClick();
        type(comments.getChildAt(0), R.id.etMessageContent, "Nice shot!");
        List<Parameter> stored = db.getAutoCommentParameters(PK);
        assertEquals(2, stored.size());
        assertEquals("Great!", stored.get(0).getValue());
        assertEquals("Nice shot!", stored.get(1).getValue());

        // Child 0 now holds Nice shot!, so removing it leaves Great! as the only stored comment.
        // The removed row stays in the layout as GONE, so the other row remains child 1.
        comments.getChildAt(0).findViewById(R.id.fabRemoveComment).performClick();
        assertEquals(View.GONE, comments.getChildAt(0).getVisibility());
        assertEquals("Great!", db.getAutoCommentParameters(PK).get(0).getValue());
        assertEquals(1, db.getAutoCommentParameters(PK).size());
        // Removing the last comment switches auto commenting off.
        comments.getChildAt(1).findViewById(R.id.fabRemoveComment).performClick();
        assertTrue(db.getAutoCommentParameters(PK).isEmpty());
        assertFalse(checked(root, R.id.swActivateMediaComment));
        assertEquals("false", db.getPrefixedValue(PK, "ACTIVATE_AUTO_COMMENT"));

        // The feed amount stays within 1..40.
        type(root, R.id.eFeedAmountToBeLiked, "25");
        // 45 is above 40 and is rejected rather than clamped, so both the field and storage keep
        // the previous 25.
        type(root, R.id.eFeedAmountToBeLiked, "45");
        assertEquals("25", text(root, R.id.eFeedAmountToBeLiked));
        assertEquals("25", db.getPrefixedValue(PK, "FEED_AMOUNT"));
    }

    @Test
    public void messageSwitchesAndTextAreSaved() {
        View root = open(activity::showWaitingMessages);
        // The message area stays hidden until the follower-message switch is turned on.
        assertEquals(View.GONE, root.findViewById(R.id.llMessageContent).getVisibility());
        root.findViewById(R.id.swActivateAutoMessageToFollowers).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.llMessageContent).getVisibility());
        root.findViewById(R.id.swAutoAddNewFollowersToBeSentMessages).performClick();
        type(root, R.id.etMessageContent, "Thanks for following!");
        assertEquals("true", db.getPrefixedValue(PK, "MESSAGE_TO_FOLLOWERS"));
        assertEquals("true", db.getPrefixedValue(PK, "AUTO_ADD_NEW_FOLLOWERS_TO_SEND_MESSAGES"));

        // Reopening reads both switches and the message text back from the stored keys.
        root = open(activity::showWaitingMessages);
        assertTrue(checked(root, R.id.swActivateAutoMessageToFollowers));
        assertTrue(checked(root, R.id.swAutoAddNewFollowersToBeSentMessages));
        assertEquals("Thanks for following!", text(root, R.id.etMessageContent));
        assertEquals("Thanks for following!", db.getPrefixedValue(PK, "MSG_TO_FOL_CONTENT"));
    }

    @Test
    public void queuedMediaIsSelectedAndRemoved() {
        // Both items use action type 2, the type that loadMediaActions filters on below. Their
        // thumbnail URLs use the same closed local port as the API.
        for (String id : new String[]{"m1", "m2"}) {
            MediaItem media = new MediaItem();
            media.setMediaId(id);
            media.setShortcode("sc" + id);
            media.setThumbnailUrl("http://localhost:9/" + id + ".jpg");
            media.setActionType(2);
            db.saveMediaAction(PK, media);
        }
        View root = open(activity::showToBeLikedCommentedList);
        RecyclerView list = root.findViewById(R.id.rvMediaToBeLiked);
        // Measured and laid out by hand so the RecyclerView creates row views; before a layout
        // pass getChildAt finds no children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Newest first: the second row is m1.
        list.getChildAt(1).performClick();
        // Removal asks for confirmation. The positive button confirms it, and the looper is idled
        // so the removal finishes before storage and the adapter are checked.
        root.findViewById(R.id.btnRemoveFromListAction).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only m2 remains, with its stored thumbnail, and the adapter now has a single row.
        List<MediaItem> left = db.loadMediaActions(PK, 2, 0, 50);
        assertEquals(1, left.size());
        assertEquals("m2", left.get(0).getMediaId());
        assertEquals("http://localhost:9/m2.jpg", left.get(0).getThumbnailUrl());
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
