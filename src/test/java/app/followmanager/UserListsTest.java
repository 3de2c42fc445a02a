/*
 * Exercises SearchableUserListFragment with the arguments showUserList gives it, hosted in Host
 * and backed by alice's stored lists or by live lists from a local InstagramStandIn server.
 * start() opens fresh stores, stores alice with her login session and builds the host activity;
 * each test then seeds or syncs lists, opens a screen, and drives its menus and dialogs.
 * Robolectric lays nothing out by itself, so list() measures and lays out the RecyclerView before
 * rows are read. Dialogs are found by scanning every shown dialog for a visible view, since a
 * progress dialog may open after the one wanted; worker-thread results are awaited by polling the
 * main looper.
 */
package app.followmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestStores;
import app.automation.ui.BulkFollowDialog;
import app.automation.ui.BulkOperationDialog;
import app.automation.ui.UserActionResultDialog;
import app.automation.ui.UserListFragment;
import app.automation.ui.SearchableUserListFragment;
import app.database.UserDatabase;
import app.util.ApiClient;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.entitygson.User;

/** The user list screens as the drawer opens them, on alice's account against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class UserListsTest {

    /** The host the list screens need: an AdHelper showing one fragment. */
    public static class Host extends AdHelper {
        /**
         * Does nothing, so row callbacks that reach the host have no effect in these tests.
         */
        @Override
        public void handleItemAction(int position, int listType) {
        }
    }

    private final Context ctx = RuntimeEnvironment.getApplication();
    private InstagramStandIn server;
    private UserDatabase db;
    private Host activity;
    private SearchableUserListFragment fragment;

    @Before
    public void start() throws Exception {
        server = new InstagramStandIn();
        db = TestStores.aliceOn(ctx, server);
        // The stored login lets the list screens call the server as alice.
        db.saveUser(TestStores.login(ctx, "alice.demo", "alice-pass"));
        activity = Robolectric.buildActivity(Host.class).setup().get();
    }

    @After
    public void stop() {
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    /** Puts these accounts of the stand-in into one of alice's stored lists, in this order. */
    private void seed(String listType, String... pks) {
        // Usernames of the server's accounts by pk; a pk missing here would be stored with a null
        // username.
        Map<String, String> names = new HashMap<>();
        names.put("1002", "bob.demo");
        names.put("1003", "carol.demo");
        names.put("1007", "grace.demo");
        names.put("1009", "ivan.demo");
        names.put("1010", "judy.demo");
        names.put("1011", "mallory.demo");
        names.put("1013", "oscar.demo");
        for (String pk : pks) {
            User user = new User();
            user.setPk(pk);
            user.setUsername(names.get(pk));
            // saveListUser stores the account, then updateUserLists puts its pk into listType with
            // an empty second list; calling it once per pk keeps the seed order.
            db.saveListUser("1001", user);
            db.updateUserLists("1001", Arrays.asList(pk), new ArrayList<String>(), listType);
        }
    }

    /** A list screen with the arguments MaterialActivity.showUserList gives it. */
    private View open(int titleRes, int type, boolean removeFromList, boolean async) {
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_USER_RELATION_TYPE", type);
        arguments.putString("KEY_TITLE", ctx.getString(titleRes));
        arguments.putBoolean("KEY_BULK_OPERATIONS_VISIBLE", true);
        arguments.putBoolean("KEY_REMOVE_FROM_USER_LIST", removeFromList);
        arguments.putBoolean("KEY_ASYNC_LIST", async);
        // Stored lists show their size in the title, for example "(3)"; live lists do not.
        arguments.putBoolean("KEY_SHOW_SIZE_ON_TITLE", !async);
        fragment = new SearchableUserListFragment();
        fragment.setArguments(arguments);
        // commitNow attaches the fragment at once, so list() finds its view.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        return list();
    }

    private View list() {
        idle();
        View view = fragment.getView();
        RecyclerView rv = view.findViewById(R.id.rvUserList);
        // A RecyclerView creates no child rows until measured and laid out; without this,
        // getChildCount is 0 and usernames reads nothing.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return view;
    }

    private static List<String> usernames(View list) {
        RecyclerView rv = list.findViewById(R.id.rvUserList);
        List<String> names = new ArrayList<>();
        // Only laid-out children are read; 1920 pixels of height is the room every list in these
        // tests must fit in.
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvUserListUsername)).getText().toString());
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the worker threads of a screen have posted what the check needs. */
    private static void await(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Up to 300 rounds of 20 ms. Unlike an asserting wait, this one never fails; it idles once
        // more and leaves the check to the caller.
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** The dialog shown last that holds this view (a list's progress dialog may come later). */
    private static Dialog shown(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest first, skipping progress dialogs and dialogs where the view exists but is hidden.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog) && dialog.findViewById(viewId) != null
                    && dialog.findViewById(viewId).getVisibility() == View.VISIBLE) {
                return dialog;
            }
        }
        throw new AssertionError("no dialog shows " + viewId);
    }

    /** Presses a button of the menu dialog. */
    private static void pick(int buttonId) {
        shown(buttonId).findViewById(buttonId).performClick();
        idle();
    }

    /** Answers yes to the question shown last. */
    private static void confirm() {
        // button1 is the positive button of the question dialog.
        shown(android.R.id.button1).findViewById(android.R.id.button1).performClick();
        idle();
    }

    @Test
    public void storedListShowsItsUsersSortsSearchesOrItsEmptyText() throws Exception {
        seed("white-list", "1002", "1003", "1009");
        // Type 11, with removal from the list allowed and the list read from storage rather than
        // loaded live.
        View list = open(R.string.whiteListTitle, 11, true, false);
        String title = ctx.getString(R.string.whiteListTitle);
        assertEquals(title + " (3)", ((TextView) list.findViewById(R.id.tvUserListTitle)).getText().toString());
        // Rows come newest first, the reverse of the seed order.
        assertEquals(Arrays.asList("ivan.demo", "carol.demo", "bob.demo"), usernames(list));

        list.findViewById(R.id.btnUserListSort).performClick();
        // The sort button reverses the order to the seed order, and list() lays the rows out
        // again.
        assertEquals(Arrays.asList("bob.demo", "carol.demo", "ivan.demo"), usernames(list()));
        list.findViewById(R.id.ivSearch).performClick();
        assertEquals(View.VISIBLE, list.findViewById(R.id.etSearch).getVisibility());
        ((EditText) list.findViewById(R.id.etSearch)).setText("car");
        // The search field filters as the text is set; "car" leaves only carol.
        assertEquals(Arrays.asList("carol.demo"), usernames(list()));

        View empty = open(R.string.blackListTitle, 23, true, false);
        // An empty list hides the RecyclerView and shows the no-users text with the list's title.
        assertEquals(View.GONE, empty.findViewById(R.id.rvUserList).getVisibility());
        assertEquals(ctx.getString(R.string.noUsersInTheList, ctx.getString(R.string.blackListTitle)),
                ((TextView) empty.findViewById(R.id.tvNoUsersInTheList)).getText().toString());
    }

    @Test
    public void liveListsLoadBlockedAccountsAndSearchResults() throws Exception {
        // A live list loads on a worker thread; alice has blocked only mallory on the server.
        final View blocked = open(R.string.youBlockedTitle, 10, false, true);
        await(() -> !usernames(list()).isEmpty());
        assertEquals(Arrays.asList("mallory.demo"), usernames(blocked));

        final View search = open(R.string.findOnInstagramTitle, 24, false, true);
        await(() -> !usernames(list()).isEmpty());
        ((EditText) search.findViewById(R.id.etSearch)).setText("ju");
        // Waits for the search to narrow the results to one row.
        await(() -> usernames(list()).size() == 1);
        assertEquals(Arrays.asList("judy.demo"), usernames(search));
    }

    @Test
    public void actionMenuFollowsThroughTheServerAndShowsEachOutcome() throws Exception {
        // grace is private (a request), alice has blocked mallory (refused), oscar is public.
        seed("white-list", "1007", "1011", "1013");
        View list = open(R.string.whiteListTitle, 11, true, false);
        RecyclerView rv = list.findViewById(R.id.rvUserList);
        // Clicking each of the three rows selects it for the action menu.
        for (int i = 0; i < 3; i++) {
            rv.getChildAt(i).performClick();
        }
        list.findViewById(R.id.btnUserListAction).performClick();
        pick(R.id.btnFollow);
        confirm();
        final UserActionResultDialog[] result = new UserActionResultDialog[1];
        // The result dialog sits in the framework fragment manager, not the support one, and gets
        // its adapter only after the server calls finish.
        await(() -> (result[0] = (UserActionResultDialog) activity.getFragmentManager()
                .findFragmentByTag("USER_ACTION_RESULT_FRAGMENT")) != null && result[0].getView() != null
                && ((RecyclerView) result[0].getView().findViewById(R.id.rvUserActionList)).getAdapter() != null);
        RecyclerView rows = result[0].getView().findViewById(R.id.rvUserActionList);
        // The result rows need the same explicit layout before they can be read.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        Map<String, String> outcome = new HashMap<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            outcome.put(((TextView) rows.getChildAt(i).findViewById(R.id.tvUserActionResultUsername)).getText().toString(),
                    ((TextView) rows.getChildAt(i).findViewById(R.id.tvUserActionResultText)).getText().toString());
        }
        assertEquals(ctx.getString(R.string.youSuccessfullyFollowed), outcome.get("@oscar.demo"));
        assertEquals(ctx.getString(R.string.youSuccessfullyFollowRequested), outcome.get("@grace.demo"));
        assertEquals(ctx.getString(R.string.errorOccurred), outcome.get("@mallory.demo"));
        assertTrue(db.existsInUserList("1001", "1013", "follows"));
        // Following private grace sends a request, recorded as pending in "unanswereds" rather
        // than as a follow.
        assertTrue(db.isActionPending("1001", "1007", "unanswereds"));
        assertFalse(db.existsInUserList("1001", "1011", "follows"));
    }

    @Test
    public void bulkRangeQueuesOnlyTheUsersBetweenItsBounds() throws Exception {
        seed("black", "1002", "1003", "1009", "1010", "1013");
        open(R.string.blackListTitle, 23, true, false).findViewById(R.id.btnUserListBulkOperation).performClick();
        pick(R.id.btnBlockAll);
        BulkOperationDialog dialog = (BulkOperationDialog) activity.getFragmentManager()
                .findFragmentByTag("BULK_OPERATION_RESULT_FRAGMENT");
        // The list shows oscar, judy, ivan, carol, bob: rows 2 to 4 are judy, ivan and carol.
        ((SeekBar) dialog.getView().findViewById(R.id.sbFrom)).setProgress(2);
        ((SeekBar) dialog.getView().findViewById(R.id.sbUntil)).setProgress(4);
        dialog.getView().findViewById(R.id.btnBulkAction).performClick();
        idle();
        confirm();
        List<String> queued = new ArrayList<>();
        for (String pk : new String[]{"1002", "1003", "1009", "1010", "1013"}) {
            if (db.isActionPending("1001", pk, "waiting-to-be-blocked")) {
                queued.add(pk);
            }
        }
        // The loop walks the pks in ascending order, so the queued list comes out sorted: carol,
        // ivan, judy.
        assertEquals(Arrays.asList("1003", "1009", "1010"), queued);
    }

    @Test
    public void bulkRangeOnTheFansListStartsAtTheChosenRow() throws Exception {
        FollowSync sync = new FollowSync(db.getUserById("1001"), ctx, true);
        // Syncing both lists from the server fills alice's stored lists, from which the type 5
        // screen is built.
        sync.syncUserListLegacy("follows");
        sync.syncUserListLegacy("followed-by");
        View fans = open(R.string.notFollows, 5, false, false);
        // The displayed order is kept as shown, before any bulk action changes the list.
        List<String> rows = usernames(fans);
        fans.findViewById(R.id.btnUserListBulkOperation).performClick();
        pick(R.id.btnBlockAll);
        BulkOperationDialog dialog = (BulkOperationDialog) activity.getFragmentManager()
                .findFragmentByTag("BULK_OPERATION_RESULT_FRAGMENT");
        ((SeekBar) dialog.getView().findViewById(R.id.sbFrom)).setProgress(3);
        ((SeekBar) dialog.getView().findViewById(R.id.sbUntil)).setProgress(7);
        dialog.getView().findViewById(R.id.btnBulkAction).performClick();
        idle();
        confirm();
        List<String> queued = new ArrayList<>();
        for (User user : db.queryUsers("1001", "waiting-to-be-blocked", 1, 0, 50, "", false, false)) {
            queued.add(user.getUsername());
        }
        Collections.sort(queued);
        // Bounds 3 to 7 are 1-based, so they select list indices 2 to 6; both sides are sorted
        // since the queue has its own order.
        List<String> chosen = new ArrayList<>(rows.subList(2, 7));
        Collections.sort(chosen);
        assertEquals(chosen, queued);
    }

    @Test
    public void bulkFollowDialogQueuesTheChosenCountOfFollowers() throws Exception {
        final View search = open(R.string.findOnInstagramTitle, 24, false, true);
        await(() -> !usernames(list()).isEmpty());
        ((EditText) search.findViewById(R.id.etSearch)).setText("bob");
        await(() -> usernames(list()).size() == 1);
        ((RecyclerView) search.findViewById(R.id.rvUserList)).getChildAt(0).performClick();
        search.findViewById(R.id.btnUserListBulkOperation).performClick();
        pick(R.id.btnFollowAllFollowers);
        final BulkFollowDialog dialog = (BulkFollowDialog) activity.getFragmentManager().findFragmentByTag("BULK_FOLLOW_FRAGMENT");
        // bob's followers: alice herself, carol and ivan; the slider ends at the count.
        await(() -> ((SeekBar) dialog.getView().findViewById(R.id.sbUntilThisPoint)).getMax() == 3);
        EditText count = dialog.getView().findViewById(R.id.etUntilThisPoint);
        count.setText("1");
        // The count typed takes effect through the Done action, not by setting the text alone.
        count.onEditorAction(EditorInfo.IME_ACTION_DONE);
        dialog.getView().findViewById(R.id.btnBulkFollowAction).performClick();
        confirm();
        await(() -> db.existsBulkOperation("1001", "1003", "waiting-to-be-followed"));
        // Waits a little after the first entry arrives so any further entries would be stored
        // before the negative checks run.
        Thread.sleep(200);
        assertTrue(db.existsBulkOperation("1001", "1003", "waiting-to-be-followed"));
        assertFalse(db.existsBulkOperation("1001", "1009", "waiting-to-be-followed"));
        // Alice herself is among bob's followers but is never queued.
        assertFalse(db.existsBulkOperation("1001", "1001", "waiting-to-be-followed"));
    }

    /** The list's controller; its yes-buttons would first tell MaterialActivity that a bulk job starts. */
    private BulkUnfollowService controller() throws Exception {
        // Reads the fragment's private controller, so its bulk methods can be called without the
        // yes-buttons.
        Field field = UserListFragment.class.getDeclaredField("userListController");
        field.setAccessible(true);
        return (BulkUnfollowService) field.get(fragment);
    }

    @Test
    public void cancelAllRequestsAndUnblockAllQueueThem() throws Exception {
        open(R.string.unansweredFollowRequestsTitle, 21, false, true);
        await(() -> usernames(list()).equals(Arrays.asList("grace.demo")));
        // Cancelling all requests queues grace to be unfollowed while her request stays recorded
        // as unanswered.
        controller().startCancelFollowRequestAll();
        await(() -> db.isActionPending("1001", "1007", "unanswereds"));
        assertTrue(db.isActionPending("1001", "1007", "waiting-to-be-unfollowed"));

        open(R.string.youBlockedTitle, 10, false, true);
        await(() -> !usernames(list()).isEmpty());
        // Unblocking all queues mallory, the only blocked account.
        controller().startUnblockAll();
        await(() -> db.isActionPending("1001", "1011", "waiting-to-be-unblocked"));
        assertTrue(db.isActionPending("1001", "1011", "waiting-to-be-unblocked"));
    }
}
