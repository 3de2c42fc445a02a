/*
 * Robolectric tests that drive MaterialActivity through its start, its drawer entries, its account
 * header and the messaging service, each on stores emptied by freshStores. Accounts are written
 * straight into UserDatabase with storeAccount before start() builds the activity, so the activity
 * reads them during setup. Work the activity posts to the main looper, such as dialogs and account
 * removal, happens only when a test idles that looper explicitly. realHosts undoes the base-URL
 * override after each test, and the update test restores its system property in a finally block.
 */
package tr.net.lorlabex.instagram.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import app.TestStores;
import app.database.UserDatabase;
import app.util.ApiClient;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.service.FirebaseMessageService;

@RunWith(RobolectricTestRunner.class)
public class MaterialActivityTest {

    /**
     * Assigned in freshStores only after the stores are forgotten; storeAccount writes through it
     * and the removal test reads back through it.
     */
    private UserDatabase db;

    @Before
    public void freshStores() throws Exception {
        // Must run before the getInstance call below, so db is the instance obtained after
        // forgetting.
        TestStores.forget(UserDatabase.class, SessionPrefs.class);
        db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Syncs started by a profile switch reach a closed local port, never a real host.
        ApiClient.setBaseUrl("http://localhost:9");
        // The daily application status check is done already, so no start fetches it.
        SessionPrefs.getInstance(RuntimeEnvironment.getApplication())
                .putString("LAST_APPLICATION_STATUS_CHECK_TIME", DateUtils.now());
    }

    @After
    public void realHosts() {
        // Drops the closed-port address set in freshStores, so no later test inherits it.
        ApiClient.setBaseUrl(null);
    }

    /**
     * Each account gets the session value "session-" plus its pk, so pk "2" gives "session-2".
     */
    private void storeAccount(String pk, String username) {
        User user = new User();
        user.setPk(pk);
        user.setUsername(username);
        user.setSi("session-" + pk);
        db.saveUser(user);
        db.saveUserProfile(user);
        db.deleteUserData(pk);
    }

    private MaterialActivity start() {
        // Robolectric's setup() runs create, start, postCreate, resume and visible in order, so
        // the drawer and header exist when this returns.
        return Robolectric.buildActivity(MaterialActivity.class).setup().get();
    }

    /**
     * Matches on the displayed name; gives null when no profile has that name, which the removal
     * test relies on.
     */
    private IProfile profileOf(MaterialActivity activity, String username) {
        for (IProfile profile : activity.accountHeader.getProfiles()) {
            if (username.equals(profile.getName().toString())) {
                return profile;
            }
        }
        return null;
    }

    @Test
    public void startWithoutAccountOpensLogin() {
        // No account is stored, so the activity sends the user to sign-in and never builds the
        // drawer.
        MaterialActivity activity = start();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainAuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        assertNull(activity.drawer);
    }

    @Test
    public void messagingServiceHandsAMessageToTheMainScreen() {
        storeAccount("1", "alice");
        start();
        Bundle data = new Bundle();
        data.putString("action", "SHOW_FREE_CONTENT");
        data.putString("firebase_free_content_id", "8");
        data.putString("firebase_free_content", "<b>News</b>");
        // The service is created and its onMessageReceived is called directly with a RemoteMessage
        // built from the bundle.
        Robolectric.buildService(FirebaseMessageService.class).create().get().onMessageReceived(new RemoteMessage(data));
        // The dialog is shown from posted main-thread work, which runs only when the looper is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        // The bold tags are dropped, so "<b>News</b>" reads "News".
        assertEquals("News", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void serverUpdateVersionWinsOverTheDefaultFromTheStart() throws Exception {
        // Set before start() so the very first check sees build version 2.
        System.setProperty("remote.config.latest_build_version", "2");
        try {
            MaterialActivity activity = start();
            // Polls at most 100 times, 20 ms apart (about 2 s), idling the main looper after each
            // sleep, because the dialog appears only after work that the sleeps give time to
            // finish.
            for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(activity.getString(R.string.mainNewVersionAvailable),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            System.clearProperty("remote.config.latest_build_version");
        }
    }

    @Test
    public void everyDrawerEntryReachesItsScreen() {
        storeAccount("1", "alice");
        MaterialActivity activity = start();
        assertEquals("alice", activity.currentUser.getUsername());
        int[] purchases = {R.string.premiumAll, R.string.purchasePack, R.string.removeAds};
        int[] apps = {R.string.tryTwitterApp, R.string.tryStrangerApp};
        int screens = 0;
        for (IDrawerItem item : activity.drawer.getDrawerItems()) {
            if (!(item instanceof Nameable) || item.getIdentifier() == R.string.disconnect) {
                continue;
            }
            long id = item.getIdentifier();
            // Resets the selection, dialogs and started activities so each entry is judged only by
            // what its own click did.
            activity.selectedItemId = -1;
            ShadowAlertDialog.reset();
            shadowOf(activity).clearNextStartedActivities();
            activity.drawer.getOnDrawerItemClickListener().onItemClick(null, 0, item);
            if (contains(purchases, id)) {
                // Unpaid: the purchase ends with a warning or the pack list, nothing unlocks.
                assertTrue(activity.alertBanner.getText().length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
            } else if (contains(apps, id)) {
                assertNotNull(shadowOf(activity).getNextStartedActivity());
            } else {
                // each screen's show…() marks its entry as the selected one
                assertEquals(((Nameable) item).getName().getText(activity), id, activity.selectedItemId);
                screens++;
            }
        }
        assertEquals(40, screens); // 45 labelled entries and the profile one, less logout, purchases, apps
    }

    /**
     * Linear search; each int id is widened to long for the comparison with the drawer identifier.
     */
    private static boolean contains(int[] ids, long id) {
        for (int value : ids) {
            if (value == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void profilesSwitchUnlessUpdatingAndRemove() {
        storeAccount("1", "alice");
        storeAccount("2", "bob");
        MaterialActivity activity = start();
        String first = activity.currentUser.getUsername();
        // The test does not fix which stored account opens first, so the other one is derived from
        // it.
        String other = "alice".equals(first) ? "bob" : "alice";
        assertEquals(3, activity.accountHeader.getProfiles().size()); // two accounts + "add account"

        new ProfileSelectListener(activity).onProfileChanged(null, profileOf(activity, other), false);
        assertEquals(other, activity.currentUser.getUsername());

        // While an update runs, the header goes back to the selected profile.
        activity.preferences.setRunning(true);
        new ProfileSelectListener(activity).onProfileChanged(null, profileOf(activity, first), false);
        assertEquals(other, activity.currentUser.getUsername());
        activity.preferences.setRunning(false);

        // Removing the current account: its record goes and the remaining one opens.
        new ProfileRemoveListener(activity).onProfileLongClick(null, profileOf(activity, other), false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the removal dialog; the work it posts runs on the idle below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.getUserByUsername(other));
        assertNull(profileOf(activity, other));
        assertEquals(first, activity.currentUser.getUsername());
    }
}
