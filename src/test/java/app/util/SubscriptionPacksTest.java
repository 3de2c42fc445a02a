/*
 * Drives subscription checks, purchase flows, list backup and restore, ads and broadcast handling
 * through MaterialActivity and UserDatabase under Robolectric. Before each test the kept
 * UserDatabase and SessionPrefs instances are dropped and rebuilt, and ApiClient is pointed at a
 * local address that the @After method resets with null. Most tests start the activity through
 * startWithAccount, which saves account 1 first. They then act on its screens and drain the main
 * looper with idle before checking dialogs, banners or database rows. Work that finishes off the
 * main thread is awaited with waitFor or a fixed sleep.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import app.TestStores;
import app.database.UserDatabase;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;
import tr.net.lorlabex.instagram.entitygson.User;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionPacksTest {

    /**
     * Milliseconds in one day, used to set purchase times and to compute expected end dates.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private UserDatabase db;

    @Before
    public void freshStores() throws Exception {
        // Drops the instances kept for these two classes, so each test, and the fresh install in
        // the restore test, starts from new stores.
        TestStores.forget(UserDatabase.class, SessionPrefs.class);
        db = UserDatabase.getInstance(RuntimeEnvironment.getApplication());
        // Port 9 on the local host keeps every request on this machine; realHosts passes null back
        // after each test.
        ApiClient.setBaseUrl("http://localhost:9");
        // Records a status check at the current time before any activity starts.
        SessionPrefs.getInstance(RuntimeEnvironment.getApplication())
                .putString("LAST_APPLICATION_STATUS_CHECK_TIME", DateUtils.now());
    }

    @After
    public void realHosts() {
        ApiClient.setBaseUrl(null);
    }

    /**
     * The account, profile and per-user tables are stored before setup() runs the activity through
     * create, start and resume, so the activity starts with that account present.
     */
    private MaterialActivity startWithAccount() {
        User user = new User();
        user.setPk("1");
        user.setUsername("alice");
        user.setSi("session-1");
        db.saveUser(user);
        db.saveUserProfile(user);
        db.prepareUserTables("1");
        return Robolectric.buildActivity(MaterialActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the runnables and messages queued on the main looper, such as posted UI updates and
        // dialog results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(Predicate<UserDatabase> check) throws InterruptedException {
        // Polls up to 100 times with 20 ms pauses, about two seconds in all, and returns quietly
        // on timeout, leaving the caller's assertion to fail.
        for (int i = 0; i < 100 && !check.test(db); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void eachCheckFollowsItsFlagAndEndDate() {
        // Each row pairs a stored flag name with the check that reads it; the loop below sets,
        // tests and deletes each flag in turn.
        Object[][] checks = {
                {"P5", (Predicate<UserDatabase>) SubscriptionPacks::isFreeAccount},
                {"P6", (Predicate<UserDatabase>) SubscriptionPacks::isTrialAccount},
                {"P11", (Predicate<UserDatabase>) SubscriptionPacks::isBasicAccount},
                {"P4", (Predicate<UserDatabase>) SubscriptionPacks::isExpiredAccount},
                {"P2", (Predicate<UserDatabase>) SubscriptionPacks::isStarterAccount},
                {"P7", (Predicate<UserDatabase>) SubscriptionPacks::isLiteAccount},
                {"P8", (Predicate<UserDatabase>) SubscriptionPacks::isDemoAccount},
                {"P3", (Predicate<UserDatabase>) SubscriptionPacks::hasFollowUnfollowPack},
                {"P4", (Predicate<UserDatabase>) SubscriptionPacks::hasLikePack},
                {"P10", (Predicate<UserDatabase>) SubscriptionPacks::hasRemoveAds}};
        for (Object[] check : checks) {
            @SuppressWarnings("unchecked")
            Predicate<UserDatabase> test = (Predicate<UserDatabase>) check[1];
            String flag = (String) check[0];
            assertFalse(flag, test.test(db));          // a new user owns nothing
            db.initRelationTables(flag, "1");
            assertFalse(flag, test.test(db));          // only "true" counts
            // Upper-case TRUE passes, so the comparison with true ignores case.
            db.initRelationTables(flag, "TRUE");
            assertTrue(flag, test.test(db));
            // Deleting the flag puts the store back to empty, so the next row, including the
            // second P4 row, starts from false.
            db.deleteParameter(flag);
        }
        // the remove-ads pack alone opens no feature
        db.initRelationTables("P10", "true");
        assertFalse(SubscriptionPacks.hasAnyPack(db));

        // a purchase ends after its period; an ended one unlocks nothing
        Date now = new Date();
        // The task is run on the test thread with run(); with a purchase time of now, the end date
        // is now plus the product's period.
        new SubscribeUsersTask(new PurchaseInfo("o", "instagram_crowding_3_months", "t", now.getTime()),
                "instagram_crowding_3_months", db, null).run();
        assertTrue(SubscriptionPacks.hasCrowding(db));
        // A 3-months product ends 90 days after purchase: now + 90 × DAY, written in the
        // DateUtils.formatDate form.
        assertEquals(DateUtils.formatDate(new Date(now.getTime() + 90 * DAY)), db.getUserValue("CROWDING1_SUBSCRIPTION_END_DATE"));
        // Bought 31 days ago, a monthly period has already ended, so premium stays off.
        new SubscribeUsersTask(new PurchaseInfo("o", "instagram_premium_all_monthly", "t", now.getTime() - 31 * DAY),
                "instagram_premium_all_monthly", db, null).run();
        assertFalse(SubscriptionPacks.hasPremium(db));
        // the remove-ads end date is its own, not the gender pack's
        new SubscribeUsersTask(new PurchaseInfo("o", "instagram_new_remove_ads_yearly", "t", now.getTime()),
                "instagram_new_remove_ads_yearly", db, null).run();
        assertNull(db.getUserValue("GENDER_SUBSCRIPTION_END_DATE"));

        // expiry turns a flag off once its end date has passed
        db.initRelationTables("P1", "true");
        // The user-engagement end date is set to one day in the past.
        db.initRelationTables("USER_ENG_SUBSCRIPTION_END_DATE", DateUtils.formatDate(new Date(now.getTime() - DAY)));
        // The expiry pass runs on the test thread, so its effects are visible on the next line.
        new ExpiredSubscriptionTask(RuntimeEnvironment.getApplication()).run();
        assertFalse(SubscriptionPacks.hasUserEngagement(db));
        // The crowding pack, whose end date lies 90 days ahead, is left on by the same pass.
        assertTrue(SubscriptionPacks.hasCrowding(db));
    }

    @Test
    public void packListShowsPricesAndAnUnpaidPurchaseUnlocksNothing() throws Exception {
        MaterialActivity activity = startWithAccount();
        // The packs appear as an AlertDialog whose view is a ListView with one row per pack.
        activity.showPurchasePacks();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView packs = (ListView) shadowOf(dialog).getView();
        assertEquals(11, packs.getAdapter().getCount());
        // Asking the adapter for row 0 with no recycled view builds it directly, so its text
        // fields can be read without a layout pass.
        View premium = packs.getAdapter().getView(0, null, packs);
        assertEquals(activity.getString(R.string.premiumAllPack), ((TextView) premium.findViewById(R.id.tvPackType)).getText().toString());
        assertEquals("$9.99", ((TextView) premium.findViewById(R.id.tvMonthlyPrice)).getText().toString());
        // The yearly price of 89.91 is nine times the monthly 9.99.
        assertEquals("$89.91", ((TextView) premium.findViewById(R.id.tvYearlyPrice)).getText().toString());
        assertEquals(activity.getString(R.string.packsFreePeriod, 7), ((TextView) premium.findViewById(R.id.tvMonthlyFreePeriod)).getText().toString());

        // ⓘ opens the pack's page from the assets
        premium.findViewById(R.id.ivPackInfo).performClick();
        // The info page opens in the newest dialog's WebView; the _en page is the one matching the
        // runner's default English locale.
        WebView page = ShadowDialog.getLatestDialog().findViewById(R.id.wvVersionInfoDialog);
        assertEquals("file:///android_asset/premium_pack_en.htm", shadowOf(page).getLastLoadedUrl());

        // Selecting the premium row and confirming starts the purchase; idle then runs the result
        // handling that sets the banner.
        packs.performItemClick(premium, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.packsPurchaseNotPaid), ((TextView) activity.findViewById(R.id.alertBanner)).getText().toString());
        // The pause gives any background work time to record a purchase before premium is checked
        // again.
        Thread.sleep(200);
        assertFalse(SubscriptionPacks.hasPremium(db));
        // the premium-gated gender screen offers its packs instead of opening
        activity.showPremiumFragment(true, "GENDERIZE_LOCATION_FRAGMENT", new androidx.fragment.app.Fragment(), 22,
                new String[]{activity.getString(R.string.premiumAllPack), activity.getString(R.string.genderPack)});
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("GENDERIZE_LOCATION_FRAGMENT"));

        // a purchase only a test records is owned: buying it again records it, and the screen opens
        BillingClient.recordPurchase(activity, "instagram_gender_new_monthly", System.currentTimeMillis());
        // purchase("gender") finds the recorded purchase; waitFor polls until the gender pack
        // shows as owned.
        activity.purchase("gender");
        waitFor(SubscriptionPacks::hasGender);
        assertTrue(SubscriptionPacks.hasGender(db));
        activity.showPremiumFragment(true, "GENDERIZE_LOCATION_FRAGMENT", new androidx.fragment.app.Fragment(), 22,
                new String[]{activity.getString(R.string.premiumAllPack), activity.getString(R.string.genderPack)});
        idle();
        // Once gender is owned, the same call adds the fragment under its tag instead of offering
        // packs.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("GENDERIZE_LOCATION_FRAGMENT"));
    }

    @Test
    public void whiteListBackupRestoresIntoAFreshInstall() throws Exception {
        MaterialActivity activity = startWithAccount();
        List<User> whiteList = new ArrayList<>();
        for (String pk : new String[]{"11", "12"}) {
            User user = new User();
            user.setPk(pk);
            user.setUsername("user" + pk);
            whiteList.add(user);
        }
        // Two users are saved for account 1 and then listed under white-list, which the backup
        // reads and the later queryUsers calls filter on.
        db.saveUsers("1", whiteList);
        db.insertUserHistory("1", Arrays.asList("11", "12"), "white-list", 1, "test");
        // Action 0 on item 11 writes one backup file into the Drive client's folder; idle lets it
        // complete.
        activity.handleItemAction(0, 11);
        idle();
        File[] backups = activity.getDriveResourceClient().getFolder().listFiles();
        assertEquals(1, backups.length);
        // The bytes and the file name are kept so the file can be put back after the database is
        // wiped.
        byte[] backup = Files.readAllBytes(backups[0].toPath());
        String name = backups[0].getName();
        activity.finish();

        // a fresh install: a new database; the Drive file is still there
        RuntimeEnvironment.getApplication().deleteDatabase("instagram_analysis.db");
        freshStores();
        activity = startWithAccount();
        // An empty white list shows the saved rows went with the deleted database.
        assertTrue(db.queryUsers("1", "white-list", 1, 0, 50, "", false, false).isEmpty());
        // The backup is written back into the new activity's folder under its first name.
        Files.write(new File(activity.getDriveResourceClient().getFolder(), name).toPath(), backup);
        // Action 1 on item 11 opens the file chooser; the only file is picked and then confirmed.
        activity.handleItemAction(1, 11);
        AlertDialog files = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(files).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<User> restored = db.queryUsers("1", "white-list", 1, 0, 50, "", false, false);
        assertEquals(2, restored.size());
        // The restored rows come back with user11 first.
        assertEquals("user11", restored.get(0).getUsername());
    }

    @Test
    public void anotherListsBackupIsNotRestored() {
        MaterialActivity activity = startWithAccount();
        User user = new User();
        user.setPk("11");
        user.setUsername("user11");
        db.saveUsers("1", Arrays.asList(user));
        db.insertUserHistory("1", Arrays.asList("11"), "white-list", 1, "test");
        // Backs up the white list so a file of that list exists.
        activity.handleItemAction(0, 11);
        idle();
        // the white list's backup, chosen on the black list's restore button
        activity.handleItemAction(1, 23);
        // The only backup, the white list's, is picked and confirmed.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The mismatch message shows in messageBanner, and the black list stays empty, so nothing
        // was written.
        assertEquals(activity.getString(R.string.selectedFileContentNotMatching),
                ((TextView) activity.findViewById(R.id.messageBanner)).getText().toString());
        assertTrue(db.queryUsers("1", "black", 1, 0, 50, "", false, false).isEmpty());
    }

    @Test
    public void bannerHidesWithRemoveAdsAndHelpPageOpens() {
        MaterialActivity activity = startWithAccount();
        activity.showBackupRestore();
        idle();
        // The backup screen first shows an AdView somewhere inside the fragment container.
        assertNotNull(findAd(activity.findViewById(R.id.fragment)));
        // With P10 set, showing the screen again adds no banner, so the ad check runs each time
        // the screen is shown.
        db.initRelationTables("P10", "true");
        activity.showBackupRestore();
        idle();
        assertNull(findAd(activity.findViewById(R.id.fragment)));

        activity.showHowTo();
        idle();
        WebView help = activity.findViewById(R.id.wvInformation);
        // The help page is loaded from the assets into wvInformation.
        assertEquals("file:///android_asset/information_en.htm", shadowOf(help).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth first and returns the first AdView in child order; it returns
     * null when none is found or the view is null.
     */
    private static AdView findAd(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AdView ad = findAd(((ViewGroup) view).getChildAt(i));
                if (ad != null) {
                    return ad;
                }
            }
        }
        return null;
    }

    @Test
    public void receiverShowsTrialOfferFreeContentOnceAndNewAppOffer() {
        MaterialActivity activity = startWithAccount();
        // Broadcasts go through the local manager to the activity's receiver for
        // ACTION_FIREBASE_MESSAGE; the action extra chooses what it shows.
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);

        broadcasts.sendBroadcast(new Intent(MaterialActivity.ACTION_FIREBASE_MESSAGE).putExtra("action", "SHOW_USE_FREE_TRIAL"));
        idle();
        assertEquals(activity.getString(R.string.mainFreeTrialOffer),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // The content carries id 7 and an HTML body.
        Intent content = new Intent(MaterialActivity.ACTION_FIREBASE_MESSAGE).putExtra("action", "SHOW_FREE_CONTENT")
                .putExtra("firebase_free_content_id", "7").putExtra("firebase_free_content", "<b>Tips</b>");
        // Clearing the latest dialog means the next check sees only a dialog from this broadcast.
        ShadowAlertDialog.reset();
        broadcasts.sendBroadcast(content);
        idle();
        // The HTML tags are dropped from the shown message, leaving Tips.
        assertEquals("Tips", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.reset();
        broadcasts.sendBroadcast(content);
        idle();
        // A second broadcast with the same id shows no dialog, so each content id is shown once.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        broadcasts.sendBroadcast(new Intent(MaterialActivity.ACTION_FIREBASE_MESSAGE).putExtra("action", "SHOW_NEW_APP_INFO"));
        idle();
        // The new-app offer arrives as a fragment added under the NEW_APP_INFO tag.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("NEW_APP_INFO"));
    }
}
