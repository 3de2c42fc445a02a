/*
 * Hosts every screen and the state they share: currentUser, the drawer with its account header,
 * and the sync flags. onCreate picks the starting account, or starts the login screen and waits in
 * onActivityResult, and continueWithUser then builds the drawer once and shows the dashboard. Each
 * show method puts one fragment into R.id.fragment through showFragment, user lists first getting
 * their arguments in showUserList. A sync goes from startUpdate through updateProgress reports to
 * checkUpdatesFinished, which waits for all three lists before recording it and calling
 * finishUpdate. Worker threads reach the UI through handler and operationHandler, both on the main
 * looper.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.mikepenz.materialdrawer.util.DrawerImageLoader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.automation.ui.AutoMessageFragment;
import app.automation.ui.BackupRestoreFragment;
import app.automation.ui.BuyCoinOfferFragment;
import app.automation.ui.FollowCommentersOption;
import app.automation.ui.FollowFromLikersFragment;
import app.automation.ui.FollowLocationCommentersMode;
import app.automation.ui.FollowersListFragment;
import app.automation.ui.HashtagAutoLikeMode;
import app.automation.ui.HashtagCommentersFollowTask;
import app.automation.ui.HashtagFollow;
import app.automation.ui.HashtagLikersFollow;
import app.automation.ui.HomeFragment;
import app.automation.ui.InformationFragment;
import app.automation.ui.LocationAutoLikeMode;
import app.automation.ui.LocationFollowBase;
import app.automation.ui.LocationLikersFragment;
import app.automation.ui.MediaStatsFragment;
import app.automation.ui.SearchFollowDialog;
import app.automation.ui.SettingsFragment;
import app.automation.ui.StatisticsFragment;
import app.automation.ui.StoryAnalysisFragment;
import app.automation.ui.ToBeLikedCommentedFragment;
import app.automation.ui.StoryEngagementFragment;
import app.automation.ui.UserEngagementFragment;
import app.automation.ui.UserFilterFragment;
import app.automation.ui.SearchableUserListFragment;
import app.database.UserDatabase;
import app.model.PagingState;
import app.util.DateUtils;
import app.util.PictureCache;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.service.BulkOperationsService;

/**
 * The main screen: the drawer with every entry (routed by MenuItemClickListener on the label
 * texts), the account header with the stored accounts, the sync progress panel, the banners and
 * the wait dialog. Every screen is a fragment shown in R.id.fragment.
 */
public class MaterialActivity extends AdHelper {

    /** Local broadcast the Firebase messages arrive with (extra "action"). */
    public static final String ACTION_FIREBASE_MESSAGE = "tr.net.lorlabex.instagram.FIREBASE_MESSAGE";

    /**
     * onActivityResult does not tell the two codes apart; it looks only at resultCode and the
     * user_id extra.
     */
    static final int REQUEST_LOGIN = 1;
    static final int REQUEST_ADD_PROFILE = 2;

    /** Identifier of the "add account" entry of the account header (ProfileSelectListener). */
    static final long ADD_PROFILE_IDENTIFIER = 58L;
    /** Identifier of the drawer entry labelled with the current username (showProfile). */
    static final long PROFILE_ITEM_IDENTIFIER = 1L;

    SessionPrefs preferences;
    UserDatabase database;
    /**
     * Null until continueWithUser first runs and briefly while a removed account is replaced;
     * loadProfilePicture, createDrawer, disconnect and checkUpdatesFinished require it to be set.
     */
    User currentUser;

    Drawer drawer;
    AccountHeader accountHeader;
    IProfile selectedProfile;
    /**
     * Label resource id of the shown drawer screen, or PROFILE_ITEM_IDENTIFIER for the dashboard;
     * set by showFragment and startGenderSetup.
     */
    long selectedItemId;
    String selectedPackKey = "";
    /** Next identifier for a header profile; it only grows, so no two profiles share one. */
    private long nextProfileIdentifier = 100L;

    LinearLayout syncPanel;
    LinearLayout syncDetails;
    View fragmentContainer;
    /**
     * Three banners: bannerLayout for the package-moved notice, messageBanner for plain messages,
     * alertBanner for warnings and errors.
     */
    LinearLayout bannerLayout;
    TextView bannerText;
    TextView messageBanner;
    TextView alertBanner;

    /**
     * One bar and one text per sync list, filled by ProgressUpdateTask through updateProgress.
     */
    ProgressBar mediaProgressBar;
    TextView mediaProgressText;
    ProgressBar followsProgressBar;
    TextView followsProgressText;
    ProgressBar followersProgressBar;
    TextView followersProgressText;

    /**
     * Per list of a sync: Done when the list finished, Succeeded or Failed for its outcome;
     * startUpdate clears them all and checkUpdatesFinished acts only when every Done flag is set.
     */
    boolean mediaUpdateDone;
    boolean mediaUpdateSucceeded;
    boolean mediaUpdateFailed;
    boolean followsUpdateDone;
    boolean followsUpdateSucceeded;
    boolean followsUpdateFailed;
    boolean followersUpdateDone;
    boolean followersUpdateSucceeded;
    boolean followersUpdateFailed;
    /**
     * Set by setErrorState and cleared by startUpdate.
     */
    boolean errorState;

    /**
     * The loading dialog of the gender screens, made in startGenderSetup.
     */
    ProgressDialog progressDialog;
    /**
     * The wait dialog and its three views, rebuilt by each showWaitDialog that finds no dialog
     * showing.
     */
    AlertDialog waitDialog;
    ProgressBar waitProgressBar;
    TextView waitMessageText;
    TextView waitCountText;

    /** Serves MessageHandler's codes (sync results, errors, logout). */
    Handler handler;
    /** The handler the bulk-add screens post to: 10 start, 11 end, 12 progress; the rest goes on to MessageHandler. */
    Handler operationHandler;

    FreeContentBroadcastReceiver freeContentReceiver;
    /**
     * Made in createDrawer, so it is null while the first login is pending and the home button
     * then gets default handling.
     */
    DrawerOpenClickListener drawerOpenListener;
    /** Picasso holds its targets weakly, so the header avatar target is kept here. */
    BitmapLoadTarget profilePictureTarget;
    /**
     * Made on first use by getDriveResourceClient; go through that getter rather than the field.
     */
    DriveResourceClient driveResourceClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default Firebase app is initialized before FirebaseRemoteConfig.getInstance, which
        // needs one to exist.
        FirebaseApp.initializeApp(this);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        setContentView(R.layout.activity_material);

        preferences = SessionPrefs.getInstance(this);
        database = UserDatabase.getInstance(this);
        MessageHandler messageHandler = new MessageHandler(this);
        // Both handlers dispatch on the main looper, so their callbacks may touch views whichever
        // thread sends; one MessageHandler instance serves both.
        handler = new Handler(Looper.getMainLooper(), messageHandler);
        operationHandler = new Handler(Looper.getMainLooper(), new OperationHandler(this, messageHandler));

        syncPanel = findViewById(R.id.syncPanel);
        syncDetails = findViewById(R.id.syncDetails);
        fragmentContainer = findViewById(R.id.fragment);
        bannerLayout = findViewById(R.id.bannerLayout);
        bannerText = findViewById(R.id.bannerText);
        messageBanner = findViewById(R.id.messageBanner);
        alertBanner = findViewById(R.id.alertBanner);
        mediaProgressBar = findViewById(R.id.mediaProgressBar);
        mediaProgressText = findViewById(R.id.mediaProgressText);
        followsProgressBar = findViewById(R.id.followsProgressBar);
        followsProgressText = findViewById(R.id.followsProgressText);
        followersProgressBar = findViewById(R.id.followersProgressBar);
        followersProgressText = findViewById(R.id.followersProgressText);
        findViewById(R.id.syncToggle).setOnClickListener(new VisibilityToggleListener(this));
        // The close button and a tap anywhere on the banner layout both get dismiss listeners.
        findViewById(R.id.bannerClose).setOnClickListener(new DismissBannerButtonListener(this));
        bannerLayout.setOnClickListener(new DismissBannerClickListener(this));

        // A new start has no sync running; a flag left by a killed run would block profile changes.
        preferences.setRunning(false);
        User user = findStartUser();
        if (user == null) {
            // No stored account: the login screen comes first and returns the logged-in account.
            startActivityForResult(new Intent(this, MainAuthenticatorActivity.class), REQUEST_LOGIN);
        } else {
            // the settings' "always update from Instagram" switch syncs the account at each start
            boolean alwaysUpdate = Boolean.valueOf(database.getPrefixedValue(user.getPk(), "ALWAYS_UPDATE_FROM_INSTAGRAM"));
            // Boolean.valueOf gives false for a missing or non-true setting, so such an account
            // starts without a sync; the follow confirmation answer defaults to true when never
            // stored.
            continueWithUser(user, alwaysUpdate, preferences.getBoolean("ACCOUNT_FOLLOW_CONFIRMATION_RESULT", true));
        }

        // Registered after the start account is settled and unregistered in onDestroy, so
        // broadcasts only reach a live activity.
        freeContentReceiver = new FreeContentBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(freeContentReceiver,
                new IntentFilter(ACTION_FIREBASE_MESSAGE));
        // The stored moved flag shows the banner at once; ApplicationInfoChecker then runs on its
        // own thread so onCreate does not wait for it.
        if (preferences.getBoolean("APPLICATION_MOVED", false)) {
            // the "moved" answer of an earlier status check still holds
            handlePackageName(preferences.getString("APPLICATION_NEW_PACKAGE_NAME"));
        }
        new Thread(new ApplicationInfoChecker(this)).start();
        // expired packs end, and the packs the billing service reports as owned are recorded
        SubscriptionPacks.refreshSubscriptions(this);
        SubscriptionPacks.restorePurchases(this);
        // The background jobs (bulk queues, auto like/comment, messages, unfollower watch, stories).
        BulkOperationsService.schedule(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver registered in onCreate is removed here, and the wait dialog is dismissed
        // before the window goes.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(freeContentReceiver);
        hideWaitDialog();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow opens the drawer through the same listener createDrawer made; before that
        // the tap is left to the default handling.
        if (item.getItemId() == android.R.id.home && drawerOpenListener != null) {
            drawerOpenListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, then pops a screen, and only on the root screen asks
        // whether to exit.
        if (drawer != null && drawer.isDrawerOpen()) {
            drawer.closeDrawer();
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            // super pops the top screen off the fragment back stack.
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        User user = null;
        // A result counts only with RESULT_OK and a user_id that resolves to a stored account;
        // anything else leaves user null.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("user_id") != null) {
            user = database.getUserById(data.getStringExtra("user_id"));
        }
        if (user != null) {
            if (accountHeader != null && findProfile(user.getPk()) == null) {
                // Inserted at size minus one, right before the add-account entry createDrawer puts
                // last, so that entry stays at the end; an account already in the header is not
                // added twice.
                accountHeader.addProfile(createProfile(user), accountHeader.getProfiles().size() - 1);
            }
            // openUser goes through changeUser, which does nothing when this account is already
            // the current one.
            openUser(user, true);
        } else if (currentUser == null) {
            // The login was left without an account: there is nothing to show.
            finish();
        }
    }

    /** The account used last, else the newest stored one; null when no account is stored. */
    private User findStartUser() {
        String lastUserId = preferences.getCurrentUserId();
        User user = lastUserId != null ? database.getUserById(lastUserId) : null;
        // A stored id whose row is missing or has no username counts as no account, the same rule
        // getAccounts applies.
        if (user == null || user.getUsername() == null) {
            List<User> accounts = getAccounts();
            user = accounts.isEmpty() ? null : accounts.get(0);
        }
        return user;
    }

    /** Stored accounts (with a session), newest first. */
    public List<User> getAccounts() {
        // The map's values are copied, and only accounts with a username are kept and sorted.
        List<User> accounts = new ArrayList<>(database.loadApplicationUsers().values());
        List<User> named = new ArrayList<>();
        for (User account : accounts) {
            if (account.getUsername() != null) {
                named.add(account);
            }
        }
        Collections.sort(named, new UserCreationDateComparator(this));
        return named;
    }

    // ------------------------------------------------------------------ accounts

    /**
     * Makes user the current account and shows its dashboard. updateFromInstagram starts a sync
     * on the dashboard; followConfirmed is the answer of the account follow confirmation.
     */
    public void continueWithUser(User user, boolean updateFromInstagram, boolean followConfirmed) {
        // currentUser and the stored id are set before createDrawer, which labels the profile item
        // with currentUser's username.
        currentUser = user;
        preferences.setCurrentUserId(user.getPk());
        preferences.putBoolean("ACCOUNT_FOLLOW_CONFIRMATION_RESULT", followConfirmed);
        // The drawer is built only once; later account switches just relabel the profile item.
        if (drawer == null) {
            createDrawer();
        } else {
            drawer.updateName(PROFILE_ITEM_IDENTIFIER, new StringHolder(user.getUsername()));
        }
        // Null when the account has no header entry; the active profile is then left unchanged.
        selectedProfile = findProfile(user.getPk());
        if (selectedProfile != null) {
            // false keeps setActiveProfile from firing the header listener, so
            // ProfileSelectListener is not re-entered by this switch.
            accountHeader.setActiveProfile(selectedProfile, false);
        }
        // Loaded on every switch, so the header shows the new account's picture.
        loadProfilePicture();
        if (updateFromInstagram) {
            // the account's own profile fields and counts are refreshed along with the sync
            new Thread(new UserUpdateTask(this, user)).start();
        }
        // With updateFromInstagram set, showProfile calls startUpdate before the dashboard
        // fragment is shown.
        showProfile(updateFromInstagram);
    }

    public void changeUser(User user, boolean updateFromInstagram) {
        // Choosing the current account again changes nothing: no back stack pop, no sync, no new
        // dashboard.
        if (currentUser != null && user.getPk().equals(currentUser.getPk())) {
            return;
        }
        // Popping every entry leaves no screen of the previous account reachable with back.
        getSupportFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // The stored follow confirmation answer is carried over unchanged.
        continueWithUser(user, updateFromInstagram, preferences.getBoolean("ACCOUNT_FOLLOW_CONFIRMATION_RESULT", true));
    }

    public void openUser(User user, boolean updateFromInstagram) {
        changeUser(user, updateFromInstagram);
    }

    public User findUser(String username) {
        return database.getUserByUsername(username);
    }

    public void addProfile() {
        // The new account returns in onActivityResult like any other login result.
        startActivityForResult(new Intent(this, MainAuthenticatorActivity.class), REQUEST_ADD_PROFILE);
    }

    /**
     * Removes a stored account. When it was the current one, the next stored
     * account opens (with updateFromInstagram), or the login screen when none is left.
     */
    public void deleteUser(User user, boolean updateFromInstagram, boolean remoteDelete) {
        String pk = user.getPk();
        // The stored account (its session and settings row) goes; its list history stays in the
        // per-account tables, so adding the account again finds it. remoteDelete (the account owns
        // packs) is for the purchase backend, which comes with the billing stand-in.
        database.deleteApplication(pk);
        // The header entry goes whether or not the removed account was the current one.
        IProfile profile = findProfile(pk);
        if (profile != null) {
            accountHeader.removeProfile(profile);
        }
        if (currentUser != null && pk.equals(currentUser.getPk())) {
            List<User> accounts = getAccounts();
            // No account left: the login screen replaces this one.
            if (accounts.isEmpty()) {
                openLoginAfterLogout();
            } else {
                // Cleared first so changeUser never takes the next account for the current one and
                // skips the switch.
                currentUser = null;
                openUser(accounts.get(0), updateFromInstagram);
            }
        }
    }

    /** Logs the current account out: its session is removed, then MessageHandler's 11 checks what is left. */
    public void disconnect() {
        // Refused while an update runs; nothing is removed and no wait dialog shows.
        if (preferences.isUpdateRunning()) {
            showWarning(getString(R.string.waitToFinishUpdate));
            return;
        }
        showWaitDialog();
        // pk is read on the UI thread before the worker starts, so the worker never touches
        // currentUser.
        final String pk = currentUser.getPk();
        new Thread(new Runnable() {
            @Override
            public void run() {
                database.deleteApplication(pk);
                // The message is handled on the main looper, so checkLogout runs on the UI thread
                // after the delete has finished.
                handler.sendEmptyMessage(11);
            }
        }).start();
    }

    /** After a logout: opens another stored account, or the login screen when none is left. */
    public void checkLogout() {
        hideWaitDialog();
        // The account can still be found by username, so it was not removed; the screen stays as
        // it is.
        if (currentUser != null && database.getUserByUsername(currentUser.getUsername()) != null) {
            return;
        }
        if (currentUser != null) {
            IProfile profile = findProfile(currentUser.getPk());
            if (profile != null) {
                accountHeader.removeProfile(profile);
            }
        }
        // Same choice as deleteUser: the first account of getAccounts, or the login screen when
        // the list is empty.
        List<User> accounts = getAccounts();
        if (accounts.isEmpty()) {
            openLoginAfterLogout();
        } else {
            currentUser = null;
            openUser(accounts.get(0), false);
        }
    }

    private void openLoginAfterLogout() {
        currentUser = null;
        // Clearing the stored id keeps the next start from picking the removed account; the login
        // screen is started without a result and, after a login, starts a new main screen itself.
        preferences.setCurrentUserId(null);
        startActivity(new Intent(this, MainAuthenticatorActivity.class));
        finish();
    }

    public void requestLogin() {
        showWarning(getString(R.string.reloginRequired));
        // The logged-in account comes back in onActivityResult, which adds its header entry if
        // missing and opens it.
        startActivityForResult(new Intent(this, MainAuthenticatorActivity.class), REQUEST_ADD_PROFILE);
    }

    private IProfile findProfile(String pk) {
        // Before createDrawer there is no header, so no profile is found.
        if (accountHeader == null) {
            return null;
        }
        for (IProfile profile : accountHeader.getProfiles()) {
            // Only ProfileDrawerItem entries whose tag equals pk match; createProfile sets each
            // tag to the account's pk.
            if (profile instanceof ProfileDrawerItem && pk.equals(((ProfileDrawerItem) profile).getTag())) {
                return profile;
            }
        }
        return null;
    }

    /** The header profile of user, after UserUpdateTask refreshed its name and full name. */
    void showUpdatedProfile(User user) {
        IProfile profile = findProfile(user.getPk());
        if (profile != null) {
            profile.withName(user.getUsername());
            // The full name goes in the email slot, the second line of a header profile, as in
            // createProfile.
            profile.withEmail(user.getFull_name());
            accountHeader.updateProfile(profile);
        }
    }

    private ProfileDrawerItem createProfile(User user) {
        // A missing full name becomes an empty second line.
        ProfileDrawerItem profile = new ProfileDrawerItem().withName(user.getUsername())
                .withEmail(user.getFull_name() != null ? user.getFull_name() : "")
                .withIdentifier(nextProfileIdentifier++);
        // This tag is the pk findProfile matches on.
        profile.withTag(user.getPk());
        // A cached picture is used at once, else the placeholder; only the current account's entry
        // is replaced later, in onProfilePictureLoaded.
        Bitmap picture = PictureCache.loadStandardPicture(this, user.getPk());
        if (picture != null) {
            profile.withIcon(picture);
        } else {
            profile.withIcon(R.drawable.main_profile_placeholder);
        }
        return profile;
    }

    private void createDrawer() {
        DrawerImageLoader.init(new ImageLoader(this));
        accountHeader = new AccountHeaderBuilder().withActivity(this)
                .withHeaderBackground(R.color.appbar_background)
                .withOnAccountHeaderListener(new ProfileSelectListener(this))
                .withOnAccountHeaderProfileImageListener(new UsernameClickListener(this))
                .withOnAccountHeaderItemLongClickListener(new ProfileRemoveListener(this))
                .build();
        // Accounts go in getAccounts order, newest first, and the add-account entry goes last.
        for (User account : getAccounts()) {
            accountHeader.addProfiles(createProfile(account));
        }
        accountHeader.addProfiles(new ProfileSettingDrawerItem().withName(getString(R.string.mainAddAccount))
                .withIdentifier(ADD_PROFILE_IDENTIFIER));

        List<IDrawerItem> items = new ArrayList<>();
        // The first item is labelled with currentUser's username, so currentUser must be set
        // before this runs.
        items.add(new PrimaryDrawerItem().withName(currentUser.getUsername()).withIdentifier(PROFILE_ITEM_IDENTIFIER));
        // Each inner array is one drawer section, in drawer order.
        int[][] groups = {
                {R.string.photoGroupName, R.string.userEngagements, R.string.notActiveUsers, R.string.statistics,
                        R.string.storyAnalysis, R.string.storyEngagements, R.string.closedAccountTitle},
                {R.string.followUsersInSearchResult, R.string.followUsersInLocation, R.string.followLocationLikers,
                        R.string.followLocationCommenters, R.string.followUsersInHashTag, R.string.followHashTagLikers,
                        R.string.followHashTagCommenters, R.string.followPostsLikers, R.string.followPostsCommenters,
                        R.string.followUserFollowers, R.string.followUserFollowings, R.string.followByGender,
                        R.string.followByGenderInHashtag},
                {R.string.autoLikeAndComments, R.string.autoLikeAndCommentsByLocation, R.string.toBeLikedCommentedList,
                        R.string.waitingToBeSendMessages, R.string.autoWatchStory},
                {R.string.waitingToBeFollowedTitle, R.string.waitingToBeUnfollowedTitle, R.string.waitingToBeBlockedTitle,
                        R.string.waitingToBeUnblockedTitle, R.string.unansweredFollowRequestsTitle,
                        R.string.rejectedFollowRequestsTitle, R.string.autoUnfollowedsTitle, R.string.whiteListTitle,
                        R.string.blackListTitle, R.string.youBlockedTitle, R.string.findOnInstagramTitle},
                {R.string.premiumAll, R.string.purchasePack, R.string.removeAds},
                {R.string.settings, R.string.backupRestore, R.string.howTo, R.string.tryTwitterApp,
                        R.string.tryStrangerApp, R.string.disconnect}};
        for (int[] group : groups) {
            // The divider comes before each section, so one also sits between the profile item and
            // the first section.
            items.add(new DividerDrawerItem());
            for (int label : group) {
                // The identifier is the label's resource id, which the show methods store in selectedItemId.
                items.add(new PrimaryDrawerItem().withName(label).withIdentifier(label));
            }
        }
        drawer = new DrawerBuilder().withActivity(this)
                .withAccountHeader(accountHeader)
                .withDrawerItems(items)
                .withOnDrawerItemClickListener(new MenuItemClickListener(this))
                .build();
        drawerOpenListener = new DrawerOpenClickListener(this, drawer.getDrawerLayout());
        if (getSupportActionBar() != null) {
            // The home arrow is enabled only when the activity has an action bar.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** The header avatar: from PictureCache when saved before, else loaded with Picasso (BitmapLoadTarget saves it). */
    public void loadProfilePicture() {
        Bitmap picture = PictureCache.loadStandardPicture(this, currentUser.getPk());
        if (picture != null) {
            onProfilePictureLoaded(picture);
        } else if (currentUser.getProfile_pic_url() != null && !currentUser.getProfile_pic_url().isEmpty()) {
            profilePictureTarget = new BitmapLoadTarget(this);
            Picasso.with(this).load(currentUser.getProfile_pic_url()).into(profilePictureTarget);
        }
    }

    public void onProfilePictureLoaded(Bitmap bitmap) {
        // The current account's header entry is looked up on delivery; with none the bitmap is not
        // used.
        IProfile profile = findProfile(currentUser.getPk());
        if (profile != null) {
            profile.withIcon(bitmap);
            accountHeader.updateProfile(profile);
        }
    }

    // ------------------------------------------------------------------ screens

    private void showFragment(Fragment fragment, String tag, long itemId) {
        selectedItemId = itemId;
        if (drawer != null) {
            drawer.closeDrawer();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The pop animations are 0, so going back shows no fade.
        ft.setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, 0, 0);
        ft.replace(R.id.fragment, fragment, tag);
        // Only a replacement of a shown fragment goes on the back stack, so the first screen is
        // the root and back there opens the exit dialog.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment) != null) {
            ft.addToBackStack(tag);
        }
        // commitAllowingStateLoss does not throw after onSaveInstanceState, for example when a
        // screen opens from onActivityResult; the change may then be lost if the state is
        // restored.
        ft.commitAllowingStateLoss();
    }

    private void showScreen(Fragment fragment, int titleRes) {
        // The tag is the title's resource entry name, for example statistics for
        // R.string.statistics, and the item id is the title id itself, matching the drawer
        // identifiers.
        showFragment(fragment, getResources().getResourceEntryName(titleRes), titleRes);
    }

    /** A user list screen (SearchableUserListFragment or one of its subclasses) of the given relation type. */
    private void showUserList(SearchableUserListFragment fragment, int titleRes, int relationType, boolean removeFromList,
                              boolean asyncList) {
        Bundle arguments = new Bundle();
        arguments.putInt("KEY_USER_RELATION_TYPE", relationType);
        arguments.putString("KEY_TITLE", getString(titleRes));
        // Bulk operations are always enabled; only removeFromList and asyncList vary per screen.
        arguments.putBoolean("KEY_BULK_OPERATIONS_VISIBLE", true);
        arguments.putBoolean("KEY_REMOVE_FROM_USER_LIST", removeFromList);
        arguments.putBoolean("KEY_ASYNC_LIST", asyncList);
        // A live list has no stored size: it shows no count and no empty text while it loads.
        arguments.putBoolean("KEY_SHOW_SIZE_ON_TITLE", !asyncList);
        fragment.setArguments(arguments);
        showScreen(fragment, titleRes);
    }

    public void showProfile() {
        showProfile(false);
    }

    private void showProfile(boolean updateFromInstagram) {
        HomeFragment fragment = new HomeFragment();
        Bundle arguments = new Bundle();
        // Passed as 1 or 0, not as a boolean.
        arguments.putInt("UPDATE_DATA_FROM_INSTAGRAM", updateFromInstagram ? 1 : 0);
        fragment.setArguments(arguments);
        if (updateFromInstagram) {
            // startUpdate runs before the fragment is committed, so the sync panel and cleared
            // flags are already in place.
            startUpdate();
        }
        showFragment(fragment, "HOME_FRAGMENT", PROFILE_ITEM_IDENTIFIER);
    }

    public void showPhotos() { showScreen(new MediaStatsFragment(), R.string.photoGroupName); }
    public void showUserEngagements() { showScreen(new UserEngagementFragment(), R.string.userEngagements); }
    /**
     * Arguments of showUserList: fragment, title, relation type, then removeFromList and
     * asyncList, which also hides the size on the title.
     */
    public void showNotActiveUsers() { showUserList(new UserFilterFragment(), R.string.notActiveUsers, 18, false, false); }
    public void showStoryAnalysis() { showScreen(new StoryAnalysisFragment(), R.string.storyAnalysis); }
    public void showStoryEngagements() { showScreen(new StoryEngagementFragment(), R.string.storyEngagements); }
    public void showStatistics() { showScreen(new StatisticsFragment(), R.string.statistics); }
    public void showSettings() { showScreen(new SettingsFragment(), R.string.settings); }
    public void showBackupRestore() { showScreen(new BackupRestoreFragment(), R.string.backupRestore); }
    public void showHowTo() { showScreen(new InformationFragment(), R.string.howTo); }
    public void showToBeLikedCommentedList() { showScreen(new ToBeLikedCommentedFragment(), R.string.toBeLikedCommentedList); }
    public void showWaitingMessages() { showUserList(new AutoMessageFragment(), R.string.waitingToBeSendMessages, 30, true, false); }

    public void showFollowUsersInSearchResult() { showScreen(new SearchFollowDialog(), R.string.followUsersInSearchResult); }
    public void showFollowUsersInLocation() { showScreen(new LocationFollowBase(), R.string.followUsersInLocation); }
    public void showFollowLocationLikers() { showScreen(new LocationLikersFragment(), R.string.followLocationLikers); }
    public void showFollowLocationCommenters() { showScreen(new FollowLocationCommentersMode(), R.string.followLocationCommenters); }
    public void showFollowUsersInHashtag() { showScreen(new HashtagFollow(), R.string.followUsersInHashTag); }
    public void showFollowHashtagLikers() { showScreen(new HashtagLikersFollow(), R.string.followHashTagLikers); }
    public void showFollowHashtagCommenters() { showScreen(new HashtagCommentersFollowTask(), R.string.followHashTagCommenters); }
    public void showFollowPostsLikers() { showScreen(new FollowFromLikersFragment(), R.string.followPostsLikers); }
    public void showFollowPostsCommenters() { showScreen(new FollowCommentersOption(), R.string.followPostsCommenters); }
    public void showAutoLikeAndComments() { showScreen(new HashtagAutoLikeMode(), R.string.autoLikeAndComments); }
    public void showAutoLikeAndCommentsByLocation() { showScreen(new LocationAutoLikeMode(), R.string.autoLikeAndCommentsByLocation); }

    /**
     * The same list type strings updateProgress maps: followed-by for followers, follows for
     * followings.
     */
    public void showFollowUserFollowers() { showFollowersList("followed-by", R.string.followUserFollowers); }
    public void showFollowUserFollowings() { showFollowersList("follows", R.string.followUserFollowings); }

    private void showFollowersList(String listType, int titleRes) {
        FollowersListFragment fragment = new FollowersListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("TARGET_LIST_TYPE", listType);
        fragment.setArguments(arguments);
        showScreen(fragment, titleRes);
    }

    /** The gender screens first load the name dictionary; GenderLoader answers with 13 (FragmentStartRunnable). */
    public void showFollowByGender() { startGenderSetup(22, R.string.followByGender); }
    public void showFollowByGenderInHashtag() { startGenderSetup(25, R.string.followByGenderInHashtag); }

    private void startGenderSetup(int mode, int itemRes) {
        // The item id is recorded here because the fragment opens later, when the fetch answers.
        selectedItemId = itemRes;
        progressDialog = createProgressDialog(getString(R.string.loading));
        progressDialog.show();
        // mode is 22 or 25; showPremiumFragment later reads 22 as the plain gender screen and any
        // other code as the hashtag one.
        database.startBackgroundFetch(this, mode);
    }

    /** Opens fragment when the account owns one of packs (titles); otherwise the offer of those packs opens. */
    public void showPremiumFragment(boolean premium, String tag, Fragment fragment, int code, String[] packs) {
        // With premium false no pack is checked; otherwise owning any one of packs is enough, and
        // owning none shows their offer instead.
        if (premium && !ownsAnyPack(Arrays.asList(packs))) {
            showPackOffer(Arrays.asList(packs));
            return;
        }
        // code 22 selects the plain gender item and every other code the hashtag one.
        showFragment(fragment, tag, code == 22 ? R.string.followByGender : R.string.followByGenderInHashtag);
    }

    public void showClosedAccounts() { showUserList(new SearchableUserListFragment(), R.string.closedAccountTitle, 9, false, false); }
    /**
     * Types 10, 21 and 24 are loaded live, so their titles show no size.
     */
    public void showYouBlocked() { showUserList(new SearchableUserListFragment(), R.string.youBlockedTitle, 10, false, true); }
    public void showWhiteList() { showUserList(new SearchableUserListFragment(), R.string.whiteListTitle, 11, true, false); }
    public void showAutoUnfollowed() { showUserList(new SearchableUserListFragment(), R.string.autoUnfollowedsTitle, 12, false, false); }
    public void showWaitingToBeUnfollowed() { showUserList(new SearchableUserListFragment(), R.string.waitingToBeUnfollowedTitle, 13, true, false); }
    public void showWaitingToBeFollowed() { showUserList(new SearchableUserListFragment(), R.string.waitingToBeFollowedTitle, 16, true, false); }
    public void showWaitingToBeBlocked() { showUserList(new SearchableUserListFragment(), R.string.waitingToBeBlockedTitle, 19, true, false); }
    public void showWaitingToBeUnblocked() { showUserList(new SearchableUserListFragment(), R.string.waitingToBeUnblockedTitle, 20, true, false); }
    public void showUnansweredFollowRequests() { showUserList(new SearchableUserListFragment(), R.string.unansweredFollowRequestsTitle, 21, false, true); }
    public void showRejectedFollowRequests() { showUserList(new SearchableUserListFragment(), R.string.rejectedFollowRequestsTitle, 22, true, false); }
    public void showBlackList() { showUserList(new SearchableUserListFragment(), R.string.blackListTitle, 23, true, false); }
    public void showFindOnInstagram() { showUserList(new SearchableUserListFragment(), R.string.findOnInstagramTitle, 24, false, true); }
    public void showAutoWatchStory() { showUserList(new SearchableUserListFragment(), R.string.autoWatchStory, 27, true, false); }

    public void showNewAppInfo() {
        // Shown as a dialog fragment, not put in R.id.fragment, so it leaves the back stack and
        // selectedItemId alone.
        new BuyCoinOfferFragment().show(getSupportFragmentManager(), "NEW_APP_INFO");
    }

    /** Re-shows the current account's dashboard (after a limit stopped a bulk job). */
    public void refresh() {
        if (currentUser != null) {
            // Only with an account; the dashboard is shown again without a sync.
            showProfile(false);
        }
    }

    // ------------------------------------------------------------------ packs and purchases

    private boolean ownsPack(String packKey) {
        // Each key maps to one SubscriptionPacks check; any key not listed falls to hasGender.
        switch (packKey) {
            case "premium": return SubscriptionPacks.hasPremium(database);
            case "remove_ads": return SubscriptionPacks.hasRemoveAds(database);
            case "usereng": return SubscriptionPacks.hasUserEngagement(database);
            case "crowding": return SubscriptionPacks.hasCrowding(database);
            case "crowding_2": return SubscriptionPacks.hasCrowding2(database);
            case "crowding_3": return SubscriptionPacks.hasCrowding3(database);
            case "unfollow": return SubscriptionPacks.hasUnfollow(database);
            case "awareness_1": return SubscriptionPacks.hasAwareness1(database);
            case "awareness_2": return SubscriptionPacks.hasAwareness2(database);
            case "followings_filter": return SubscriptionPacks.hasFollowingsFilter(database);
            default: return SubscriptionPacks.hasGender(database);
        }
    }

    private boolean ownsAnyPack(List<String> packTitles) {
        for (String title : packTitles) {
            // Titles are turned into keys first; the first owned pack ends the loop, and an empty
            // list gives false.
            if (ownsPack(SubscriptionPacks.getPackKeyFromTitle(this, title))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Buys a pack. The billing client comes with the billing stand-in; until a purchase is
     * registered (SubscriptionPacks flags), nothing is unlocked.
     */
    public void purchase(String packKey) {
        // A null or empty key does nothing.
        if (packKey == null || packKey.isEmpty()) {
            return;
        }
        // An owned pack is not bought again; the banner says it is already owned.
        if (ownsPack(packKey)) {
            showMessage(getString(R.string.mainPackAlreadyOwned));
        } else {
            new PackPurchases(this).purchase(packKey);
        }
    }

    /** The list of every pack; the chosen one is bought with the positive button (ClearMessageDialogListener). */
    public void showPurchasePacks() {
        // All eleven pack titles, shown in this order under the purchase-pack heading.
        final String[] titles = {getString(R.string.premiumAllPack), getString(R.string.removeAdsPack),
                getString(R.string.userEngagementsPack), getString(R.string.crowdingPack),
                getString(R.string.crowdingPack2), getString(R.string.crowdingPack3),
                getString(R.string.bulkUnfollowPack), getString(R.string.awareness1Pack),
                getString(R.string.awareness2Pack), getString(R.string.followingsFilterPack),
                getString(R.string.genderPack)};
        showPackDialog(titles, getString(R.string.purchasePack));
    }

    /** The offer of the packs (titles) a locked feature needs. */
    public void showPackOffer(List<String> packTitles) {
        StringBuilder names = new StringBuilder();
        for (String title : packTitles) {
            // The line break goes only between titles: two titles A and B give A, a line break,
            // then B.
            names.append(names.length() > 0 ? "\n" : "").append(title);
        }
        showPackDialog(packTitles.toArray(new String[0]), getString(R.string.requiredSubscriptions, names.toString()));
    }

    public void showPackPurchaseDialog(List<String> packTitles) {
        showPackOffer(packTitles);
    }

    private void showPackDialog(final String[] titles, String title) {
        // The full list and the offers both go through PackPurchases.showPacks, with a new
        // instance each time.
        new PackPurchases(this).showPacks(titles, title);
    }

    /** The settings switches of the awareness packs (awareness_1, awareness_2) lead here when the pack is missing. */
    public void showAwareness(String packKey) {
        // Any key other than awareness_1 gets the awareness 2 title.
        String title = "awareness_1".equals(packKey) ? getString(R.string.awareness1Pack) : getString(R.string.awareness2Pack);
        // The premium-all pack is offered first, then the one awareness pack.
        showPackOffer(Arrays.asList(getString(R.string.premiumAllPack), title));
    }

    /** A free trial is the premium subscription's free period, bought through the billing flow. */
    public void useFreeTrial() {
        // Goes through purchase, so a premium already owned shows the owned message instead of a
        // purchase.
        purchase("premium");
    }

    public void showUseFreeTrialDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage(R.string.mainFreeTrialOffer);
        // With no stored seen date the offer has yes, later and no; once a date is stored, only
        // yes and no.
        if (preferences.getString("FREE_USE_TRIAL_SEEN_DATE") == null) {
            builder.setPositiveButton(R.string.yes, new FreeTrialDecideListener(this))
                    .setNeutralButton(R.string.mainLater, new FreeTrialSeenListener(this))
                    .setNegativeButton(R.string.no, new MaterialDismissDialogListener(this));
        } else {
            builder.setPositiveButton(R.string.yes, new MaterialConfirmDialogListener(this))
                    .setNegativeButton(R.string.no, new MaterialCancelDialogListener(this));
        }
        builder.show();
    }

    /**
     * The list buttons of the backup (position 0) and restore (position 1) pages. A restore picks a
     * backup file from Drive and, confirmed, reads it back (DriveRestoreDialogListener); a backup
     * writes the list to a new Drive file (DriveBackup).
     */
    @Override
    public void handleItemAction(int position, final int listType) {
        String listName = getString(getListNameResId(listType));
        // Position 0 backs up; any other position goes on to restore.
        if (position == 0) {
            new DriveBackup(this).backup(listType);
            return;
        }
        // The restore list is the files of the client's folder; a null array and an empty one both
        // mean nothing to restore.
        final File[] files = getDriveResourceClient().getFolder().listFiles();
        if (files == null || files.length == 0) {
            showWarning(getString(R.string.mainNoBackupFile));
            return;
        }
        // names[i] is the name of files[i], so the clicked position indexes files directly in the
        // listener.
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName();
        }
        // The first dialog picks a file and the second confirms; only yes in the second starts the
        // restore.
        new AlertDialog.Builder(this).setTitle(listName).setItems(names, (dialog, which) ->
                new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.mainRestoreConfirm, listName, files[which].getName()))
                        .setPositiveButton(R.string.yes, new DriveRestoreDialogListener(this, new DriveFile(files[which]), listType))
                        .setNegativeButton(R.string.no, new DialogDismissListener(this)).show()).show();
    }

    /** Drive as this build has it: a folder of the app's files (the stand-in's resource client). */
    public DriveResourceClient getDriveResourceClient() {
        if (driveResourceClient == null) {
            // Made once per activity, on first use, over the drive folder in the app's files
            // directory.
            driveResourceClient = new DriveResourceClient(new File(getFilesDir(), "drive"));
        }
        return driveResourceClient;
    }

    public int getListNameResId(int listType) {
        switch (listType) {
            case 11: return R.string.whiteListTitle;
            case 23: return R.string.blackListTitle;
            case 16: return R.string.waitingToBeFollowedTitle;
            case 13: return R.string.waitingToBeUnfollowedTitle;
            case 19: return R.string.waitingToBeBlockedTitle;
            // Any other type, such as 20, falls to the unblocked title, the same default
            // DriveBackup.listKey uses, so each type's label and file key agree.
            default: return R.string.waitingToBeUnblockedTitle;
        }
    }

    // ------------------------------------------------------------------ update check

    public void showUpdateDialog(PackageInfo packageInfo, long latestVersion) {
        // The dialog is built through runOnUiThread, so a worker thread may call this.
        runOnUiThread(new NewVersionDialogTask(this, packageInfo));
    }

    /** The app moved to another package: the banner tells so, a tap opens the new package's store page. */
    public void handlePackageName(final String packageName) {
        bannerText.setText(R.string.mainApplicationMoved);
        // packageName is captured by the listener, so a tap opens the page of the package given
        // here.
        bannerText.setOnClickListener(v -> DateUtils.openStorePage(this, packageName));
        bannerLayout.setVisibility(View.VISIBLE);
    }

    // ------------------------------------------------------------------ messages and dialogs

    public Handler getHandler() {
        // Callers get operationHandler, not handler, so everything they post passes through
        // OperationHandler first.
        return operationHandler;
    }

    public void showMessage(String message) {
        messageBanner.setText(message);
        // Translation is reset to 0 so the banner starts in place whatever an earlier animation
        // left.
        messageBanner.setTranslationY(0f);
        messageBanner.setVisibility(View.VISIBLE);
        // HideViewAnimator runs right after the text is set, on the calling thread, which must be
        // the UI thread since views are touched.
        new HideViewAnimator(this).run();
    }

    public void showWarning(String message) {
        showAlert(message, R.color.gray);
    }

    public void showError(String message) {
        showAlert(message, R.color.reddown);
    }

    private void showAlert(String message, int colorRes) {
        alertBanner.setText(message);
        // The color comes from resources: gray for warnings, red for errors.
        alertBanner.setBackgroundColor(getResources().getColor(colorRes));
        alertBanner.setTranslationY(0f);
        alertBanner.setVisibility(View.VISIBLE);
        alertBanner.setOnClickListener(v -> new ShowOutAnimationTask(this).run());
        // A tap runs ShowOutAnimationTask at once; another is posted to run 5000 ms later, and it
        // runs even if a tap came first.
        alertBanner.postDelayed(new ShowOutAnimationTask(this), 5000);
    }

    /** MessageHandler's 0: an error text in obj is shown; the running update ends either way. */
    public void handleError(Message msg) {
        // An obj that isn't a String shows no banner, but the update still ends.
        if (msg.obj instanceof String) {
            showError((String) msg.obj);
        }
        finishUpdate();
    }

    public void showListLimitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.maxLimitsOfAccountReached)
                .setPositiveButton(R.string.ok, new DialogDismissListener(this)).show();
    }

    public void onActionLimitReached() {
        // A reached action limit shows the same dialog as a full list.
        showListLimitDialog();
    }

    public void showExitDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.mainExitQuestion)
                .setPositiveButton(R.string.yes, new MaterialExitDialogListener(this))
                .setNegativeButton(R.string.no, new MaterialCancelDialogListener(this)).show();
    }

    /**
     * Not cancelable and not yet shown; the caller shows and dismisses it.
     */
    public ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    /** The wait dialog of a bulk job: message, progress bar and count, filled by the 12 messages. */
    public void showWaitDialog() {
        // Only one wait dialog at a time: a call while one is showing keeps the existing dialog
        // and its progress.
        if (waitDialog != null && waitDialog.isShowing()) {
            return;
        }
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen's density.
        int padding = DateUtils.dpToPx(this, 16);
        content.setPadding(padding, padding, padding, padding);
        waitMessageText = new TextView(this);
        waitMessageText.setText(R.string.loading);
        waitProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        // Max 100, so a progress of 50 fills half the bar.
        waitProgressBar.setMax(100);
        waitCountText = new TextView(this);
        content.addView(waitMessageText);
        content.addView(waitProgressBar);
        content.addView(waitCountText);
        // Not cancelable, so back can't close it; in this class only hideWaitDialog does.
        waitDialog = new AlertDialog.Builder(this).setView(content).setCancelable(false).create();
        waitDialog.show();
    }

    public void hideWaitDialog() {
        // Only a showing dialog is dismissed; the field keeps the old dialog until the next
        // showWaitDialog replaces it.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    public void onBulkOperationEvent(int what) {
        // An empty message carries only the code and is handled on the main looper whatever thread
        // calls.
        operationHandler.sendEmptyMessage(what);
    }

    public void onBulkOperationProgress(int what, PagingState state) {
        // obtainMessage puts state in obj, next to the code in what.
        operationHandler.sendMessage(operationHandler.obtainMessage(what, state));
    }

    public void updateOperationProgress(int what, PagingState state) {
        onBulkOperationProgress(what, state);
    }

    // ------------------------------------------------------------------ sync progress

    /** A sync of media, followings and followers starts: the progress panel shows, the done flags clear. */
    public void startUpdate() {
        // All flags are cleared so checkUpdatesFinished judges only this run's results.
        mediaUpdateDone = followsUpdateDone = followersUpdateDone = false;
        mediaUpdateSucceeded = followsUpdateSucceeded = followersUpdateSucceeded = false;
        mediaUpdateFailed = followsUpdateFailed = followersUpdateFailed = false;
        errorState = false;
        // The running flag stays set until finishUpdate.
        preferences.setRunning(true);
        mediaProgressText.setText(R.string.updatingAllMediaAndTotals);
        followsProgressText.setText(R.string.updatingFollowsList);
        followersProgressText.setText(R.string.updatingFollowedBysList);
        mediaProgressBar.setProgress(0);
        followsProgressBar.setProgress(0);
        followersProgressBar.setProgress(0);
        syncPanel.setVisibility(View.VISIBLE);
    }

    /** index: 3 media, 5 followings, 6 followers (ProgressUpdateTask). */
    public void updateProgress(int index, String text, int progress) {
        // Posted to the UI thread, so sync workers may report from their own threads.
        runOnUiThread(new ProgressUpdateTask(this, index, progress, text));
    }

    public void updateProgress(String listType, String text, int progress) {
        // follows gives 5, followed-by gives 6, and any other value, null included, gives 3, the
        // media bar.
        updateProgress("follows".equals(listType) ? 5 : "followed-by".equals(listType) ? 6 : 3, text, progress);
    }

    public void onMediaUpdated(Message msg) {
        // msg is not read; the account row is reloaded either way.
        reloadCurrentUser();
    }

    public void onFollowListsUpdated() {
        reloadCurrentUser();
    }

    /** The counts and picture of the current account may have changed with the sync. */
    private void reloadCurrentUser() {
        // The row is re-read by pk; a missing row or one without a username leaves currentUser as
        // it was.
        User user = database.getUserById(currentUser.getPk());
        if (user != null && user.getUsername() != null) {
            currentUser = user;
        }
    }

    public void checkUpdatesFinished() {
        // Nothing happens until all three lists are done; one unsuccessful list then marks the
        // whole sync as failed.
        if (mediaUpdateDone && followsUpdateDone && followersUpdateDone) {
            if (mediaUpdateSucceeded && followsUpdateSucceeded && followersUpdateSucceeded) {
                // Only a fully successful sync records the updated flag, the time and the first
                // login.
                preferences.setUpdated(currentUser.getPk(), true);
                preferences.setLastUpdateTime(currentUser.getPk(), DateUtils.now());
                // the unfollower watch (BulkOperationsManager.checkUnfollowers) starts after the first full sync
                database.setFirstLoginMade(currentUser.getPk(), true);
            } else {
                // Also shows the error banner.
                setErrorState(true);
            }
            // The panel closes and the running flag clears in both outcomes.
            finishUpdate();
        }
    }

    public void setErrorState(boolean error) {
        errorState = error;
        // false only clears the state; no banner shows.
        if (error) {
            showError(getString(R.string.errorOccurred));
        }
    }

    public void finishUpdate() {
        preferences.setRunning(false);
        // Also reached for errors through handleError, so a failed sync still hides the panel.
        syncPanel.setVisibility(View.GONE);
    }
}
