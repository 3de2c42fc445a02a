/*
 * Tests the login screen and the background login helpers with Robolectric, against a local test
 * server started on a free port for each test, with ApiClient pointed at it and the UserDatabase
 * and SessionPrefs stores reset first. Each screen test fills in the username and password fields
 * and clicks login. It then spins the main looper through await until an outcome can be seen: a
 * toast, a visible code field, a choice dialog or the activity finishing. The assertions then read
 * the stored account, the current user id, and either the next started activity or the result
 * intent.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import app.TestStores;
import app.database.UserDatabase;
import app.util.ApiClient;
import app.util.SessionPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.InstagramStandIn;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MainAuthenticatorActivity;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private InstagramStandIn server;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Runs before the server starts, so the user lookups and current-user checks below only
        // see accounts this test logs in.
        TestStores.forget(UserDatabase.class, SessionPrefs.class);
        server = new InstagramStandIn();
        // Port 0 lets the server pick any free port; the port it returns becomes the base URL, so
        // every ApiClient request in the test goes to this server.
        ApiClient.setBaseUrl("http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stop() {
        // The base URL is cleared before the server stops, so no later code is left aimed at a
        // closed port.
        ApiClient.setBaseUrl(null);
        server.stop();
    }

    /** Runs the main looper until the worker threads' result has arrived. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Gives the login flow up to 15 s, about 750 passes of 20 ms. The condition is checked
        // before the first sleep. Each pass lets the worker threads progress, then idle() runs
        // whatever they posted to the main looper, which is where the toast, view or finish
        // happens. The assertion fails the test at the deadline instead of looping forever.
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Stays null until the screen shows a toast, so any toast ends the wait; the
                // caller then checks its text.
                return ShadowToast.getTextOfLatestToast() != null;
            }
        };
    }

    private static Callable<Boolean> finished(final Activity activity) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Turns true once the activity calls finish(), which the success paths do.
                return activity.isFinishing();
            }
        };
    }

    /**
     * The id must name an EditText, or the cast throws.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * With forResult the activity sees a calling activity, so on success it returns a result
     * instead of starting the main screen. The two-factor and challenge tests rely on that.
     */
    private static MainAuthenticatorActivity loginScreen(String username, String password, boolean forResult) {
        ActivityController<MainAuthenticatorActivity> controller = Robolectric.buildActivity(MainAuthenticatorActivity.class);
        if (forResult) {
            // Set on the uncreated activity, before setup() runs onCreate, so the screen already
            // counts as started for a result when it starts.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(), MaterialActivity.class));
        }
        // setup() takes the activity through create, start and resume, so its views exist before
        // the fields are typed into.
        MainAuthenticatorActivity activity = controller.setup().get();
        type(activity, R.id.loginUsername, username);
        type(activity, R.id.loginPassword, password);
        // Only starts the login; the outcome arrives later from worker threads, which is why every
        // caller follows this with await.
        activity.findViewById(R.id.loginButton).performClick();
        return activity;
    }

    @Test
    public void wrongPasswordShowsTheError() throws Exception {
        MainAuthenticatorActivity activity = loginScreen("alice.demo", "wrong", false);
        await(toastShown());
        assertEquals("The password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        // Account 1001 is what the right password stores in the next test, so its absence shows
        // that the failed login saved nothing.
        assertNull(UserDatabase.getInstance(ctx).getUserById("1001"));
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void rightPasswordStoresTheAccountAndOpensTheMainScreen() throws Exception {
        MainAuthenticatorActivity activity = loginScreen("alice.demo", "alice-pass", false);
        await(finished(activity));
        User stored = UserDatabase.getInstance(ctx).getUserById("1001");
        assertEquals("alice.demo", stored.getUsername());
        // A non-null getSi shows that the session from the login was stored along with the
        // account.
        assertNotNull(stored.getSi());
        assertEquals("1001", SessionPrefs.getInstance(ctx).getCurrentUserId());
        // Without a calling activity, success starts MaterialActivity; the shadow records that
        // intent instead of launching it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void twoFactorAsksForTheCodeAndRefusesAWrongOne() throws Exception {
        final MainAuthenticatorActivity activity = loginScreen("dave.twofactor", "dave-pass", true);
        // The code field only becomes visible once the server answers that this account needs a
        // second factor.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.loginCodeLayout).getVisibility() == View.VISIBLE;
            }
        });
        // A wrong code first: the screen must stay open with an error toast, and account 1004 must
        // not be stored yet.
        type(activity, R.id.loginCode, "000000");
        activity.findViewById(R.id.loginButton).performClick();
        await(toastShown());
        assertEquals("Please check the security code and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(UserDatabase.getInstance(ctx).getUserById("1004"));

        // Retries in the same activity, so a wrong code does not end the flow.
        type(activity, R.id.loginCode, "123456");
        activity.findViewById(R.id.loginButton).performClick();
        await(finished(activity));
        // Because the screen was started for a result, success ends in setResult with the account
        // id rather than a started activity.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1004", shadowOf(activity).getResultIntent().getStringExtra("user_id"));
        assertEquals("dave.twofactor", UserDatabase.getInstance(ctx).getUserById("1004").getUsername());
    }

    @Test
    public void challengeAccountChoosesAMethodAndSendsTheCode() throws Exception {
        final MainAuthenticatorActivity activity = loginScreen("erin.challenge", "erin-pass", true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                // ProgressDialog is itself an AlertDialog, so it is excluded; otherwise the busy
                // spinner shown during the request would end the wait before the choice dialog
                // appears.
                return dialog != null && !(dialog instanceof ProgressDialog) && dialog.isShowing();
            }
        });
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, choice.getItems().length);
        choice.clickOnItem(1); // e-mail
        // Choosing a method sends the code, after which the same code field as in the two-factor
        // flow is shown.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.findViewById(R.id.loginCodeLayout).getVisibility() == View.VISIBLE;
            }
        });
        type(activity, R.id.loginCode, "654321");
        activity.findViewById(R.id.loginButton).performClick();
        await(finished(activity));
        assertEquals("1005", shadowOf(activity).getResultIntent().getStringExtra("user_id"));
        // The challenge path also ends with a stored session for account 1005.
        assertNotNull(UserDatabase.getInstance(ctx).getUserById("1005").getSi());
    }

    /**
     * Background form, as the bulk jobs use it: the "was this you" review is confirmed and the login
     * retried; autoLogin later logs the stored account in again and hands the job the new session.
     */
    @Test
    public void backgroundLoginPassesLoginReviewAndAutoLoginRenewsTheSession() throws Exception {
        // run() is called directly on the test thread, so the login finishes before the next line
        // and no looper spinning is needed.
        new LoginRunnable(new LoginController(ctx), "victor.delta", "victor-pass").run();
        User user = UserDatabase.getInstance(ctx).getUserById("1016");
        String firstSession = user.getSi();
        assertNotNull(firstSession);

        // The session is replaced locally only. autoLogin must then get a value different from
        // both the placeholder and the first session.
        user.setSi("expired");
        LoginHelper.autoLogin(ctx, user);
        assertNotEquals("expired", user.getSi());
        assertNotEquals(firstSession, user.getSi());
        // The stored row must match the in-memory user, showing that autoLogin updated the object
        // it was given and also saved it.
        assertEquals(user.getSi(), UserDatabase.getInstance(ctx).getUserById("1016").getSi());
    }
}
