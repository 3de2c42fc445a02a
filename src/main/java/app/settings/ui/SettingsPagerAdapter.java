/*
 * Builds the two pages of a settings pager and keeps every on-screen control in step with per-user
 * values in the UserDatabase. Position 0 holds notification and automation switches plus the
 * delete and privacy actions. Any other position builds the bulk page, where each operation has an
 * amount and an interval, each shown as a CustomEditText paired with a SeekBar, plus an on/off
 * switch and a 24-hour grid. Stored values are read when a page is built, and a missing value is
 * written back with its default. After that, edits pass through clamp or set methods that update
 * the field, mirror the value into the paired control and persist it under the logged-in user id.
 * Lower bounds for intervals and thresholds come from Firebase Remote Config.
 */
package app.settings.ui;

import android.app.Activity;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.automation.ui.AdFragment;
import app.database.UserDatabase;
import app.util.DateUtils;
import app.util.RangeInputFilter;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;
import tr.net.lorlabex.instagram.view.CustomEditText;

/**
 * The adapter is the CustomEditTextDelegate for all fourteen bulk inputs, and the listener classes
 * receive it through their constructor. View fields are filled only by the page builders, so a
 * method that touches a page's views needs that page instantiated first.
 */
public class SettingsPagerAdapter extends PagerAdapter implements CustomEditText.CustomEditTextDelegate{
    WebView privacyPolicyWebView;
    Activity activity;
    private SeekBar unfollowAmountSeekBar ;
    private SeekBar unfollowIntervalSeekBar ;
    private SeekBar followAmountSeekBar ;
    private SeekBar followIntervalSeekBar ;
    private SeekBar followFollowingsThresholdSeekBar ;
    private SeekBar unfollowFollowingsThresholdSeekBar ;
    private SeekBar likeCommentAmountSeekBar ;
    private SeekBar likeCommentIntervalSeekBar ;
    private SeekBar commentAmountSeekBar ;
    private SeekBar commentIntervalSeekBar ;
    private SeekBar unblockAmountSeekBar ;
    private SeekBar unblockIntervalSeekBar ;
    private SeekBar blockAmountSeekBar ;
    private SeekBar blockIntervalSeekBar ;
    private TextView privacyPolicyView;
    /**
     * Per-user key/value store shared by the init, clamp and set methods. Values are strings:
     * switches are read with Boolean.valueOf, and numbers are written with String.valueOf and read
     * back with Integer.parseInt.
     */
    UserDatabase settingsStore;
    SessionPrefs sessionManager;
    private Button deleteDatabaseButton;
    private TextView resetExecutionsView;
    CustomEditText unfollowAmountInput;
    CustomEditText unfollowIntervalInput;
    CustomEditText followAmountInput;
    CustomEditText followIntervalInput;
    CustomEditText followFollowingsThresholdInput;
    CustomEditText unfollowFollowingsThresholdInput;
    CustomEditText likeCommentAmountInput;
    CustomEditText likeCommentIntervalInput;
    CustomEditText commentAmountInput;
    CustomEditText commentIntervalInput;
    CustomEditText blockAmountInput;
    CustomEditText blockIntervalInput;
    CustomEditText unblockAmountInput;
    CustomEditText unblockIntervalInput;
    /**
     * Defaults used when nothing is stored. The matching init method writes them to the store the
     * first time, so later reads find a value.
     */
    private int unfollowAmount = 15;
    private int unfollowInterval= 10 ;
    private int followAmount = 8;
    private int followInterval = 10;
    private int likeCommentAmount = 8;
    private int likeCommentInterval = 5;
    private int commentAmount = 5;
    private int commentInterval = 5;
    private int blockAmount = 26;
    private int blockInterval = 20;
    private int unblockAmount = 30;
    private int unblockInterval = 20;
    /**
     * These run as field initializers, before the constructor body. The follow threshold starts at
     * the configured maximum and the unfollow threshold at the configured minimum. The init
     * methods replace both with stored values when any exist.
     */
    private int followFollowingsThreshold = getRemoteConfigInt("unfollow_follow_followings_max");
    private int unfollowFollowingsThreshold = getRemoteConfigInt("unfollow_follow_followings_min");
    /**
     * Taken from the session once, at construction. It prefixes most reads and writes here; the
     * working-hour cells use currentUser.getPk() and the device-id switch uses the username
     * instead.
     */
    String loggedInUserId;
    /**
     * Looked up once by that id. Both the working-hour lookup and the device-id switch dereference
     * it, so a matching user record must exist.
     */
    User currentUser;
    /**
     * Filled from DateUtils in the constructor. setupWorkingHours measures the display itself
     * rather than reading this field.
     */
    private int screenWidth;
    private int screenDensity;
    /**
     * Subscription flags are computed once, in the constructor. They decide whether the
     * auto-follow, auto-unfollow and auto-like switches may show as checked, and the combined flag
     * is handed to those switches' listeners.
     */
    private boolean hasFollowLicense;
    private boolean hasUnfollowLicense;
    private boolean hasLikeLicense;
    Switch autoUnfollowSwitch ;
    Switch alwaysUpdateSwitch;
    Switch lostFollowedBySwitch ;
    Switch notificationAutoUnfollowSwitch ;
    Switch notificationUserEngagementSwitch ;
    Switch notificationAutoFollowSwitch ;
    Switch autoFollowSwitch ;
    Switch autoLikeCommentSwitch ;
    Switch updateNotActiveUsersSwitch ;
    Switch notificationDirectMessageSwitch ;
    Switch bulkUnfollowSwitch ;
    private Switch bulkUnblockSwitch ;
    Switch bulkFollowSwitch ;
    private Switch bulkBlockSwitch ;
    Switch bulkLikeCommentSwitch ;
    Switch bulkCommentSwitch ;
    Switch notActiveUsersSwitch ;
    Switch rejectedFollowRequestsSwitch;
    Switch changeDeviceIdSwitch;

    /**
     * Every collaborator is resolved from the fragment's activity, so the fragment must already be
     * attached. The user lookup and subscription checks happen here once, not each time a page is
     * built.
     */
    public SettingsPagerAdapter(AdFragment fragment) {
        this.activity = fragment.getActivity();
        settingsStore = UserDatabase.getInstance(activity);
        sessionManager = SessionPrefs.getInstance(activity);
        loggedInUserId = sessionManager.getCurrentUserId();
        currentUser = settingsStore.getUserById(loggedInUserId);
        this.screenWidth = DateUtils.getScreenWidth(activity);
        this.screenDensity = DateUtils.getScreenDensity(activity);
        hasFollowLicense = SubscriptionPacks.hasPremium(settingsStore);
        hasUnfollowLicense = SubscriptionPacks.hasFollowUnfollowPack(settingsStore);
        hasLikeLicense = SubscriptionPacks.hasLikePack(settingsStore);
    }

    /**
     * A missing value means on. Otherwise Boolean.valueOf accepts only "true" in any letter case,
     * so any other stored text reads as off. The listener is attached after setChecked, so
     * restoring the stored state does not fire it.
     */
    private void initNotActiveUsersSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"SHOW_NOT_ACTIVE_USERS_NOTIFICATION");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        setSwitchThumb(notActiveUsersSwitch, isActive);
        notActiveUsersSwitch.setChecked(isActive);
        notActiveUsersSwitch.setOnCheckedChangeListener(new ShowNotActiveUsersListener(this));
    }

    private void bindPrivacyPolicyClick() {
        privacyPolicyView.setOnClickListener(new PrivacyPolicyClickListener(this));
    }


    /**
     * Same null-means-on rule, so this notification shows until the user turns it off.
     */
    private void initRejectedFollowRequestsSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"SHOW_REJECTED_FOLLOW_REQUESTS");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        setSwitchThumb(rejectedFollowRequestsSwitch, isActive);
        rejectedFollowRequestsSwitch.setChecked(isActive);
        rejectedFollowRequestsSwitch.setOnCheckedChangeListener(new RejectedRequestsToggleListener(this));
    }

    /**
     * The enabled state comes from a dedicated query, so UserDatabase decides its default rather
     * than the null check used elsewhere.
     */
    private void initUserEngagementSwitch() {
        boolean isEnabled = settingsStore.isUserEngagementsNotifEnabled(loggedInUserId);
        notificationUserEngagementSwitch.setChecked(isEnabled);
        setSwitchThumb(notificationUserEngagementSwitch,isEnabled);
        notificationUserEngagementSwitch.setOnCheckedChangeListener(new UserEngagementNotifToggleListener(this));
    }

    /**
     * Unlike most switches here, a missing value means off.
     */
    private void initUpdateNotActiveUsersSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"UPDATE_NOT_ACTIVE_USERS");
        boolean isActive = active == null ? false : Boolean.valueOf(active);
        setSwitchThumb(updateNotActiveUsersSwitch, isActive);
        updateNotActiveUsersSwitch.setChecked(isActive);
        updateNotActiveUsersSwitch.setOnCheckedChangeListener(new UpdateNotActiveUsersListener(this));
    }

    /**
     * The unblock inputs get editor-action and focus listeners and their bars get progress
     * listeners. These are bound before initUnblockFields runs, so the setProgress calls made
     * during init already reach the bar listeners.
     */
    private void bindUnblockListeners() {
        unblockAmountInput.setOnEditorActionListener(new ApplyEditorActionListener(this));
        unblockIntervalInput.setOnEditorActionListener(new SubmitEditorActionListener(this));
        unblockAmountInput.setOnFocusChangeListener(new QueryFocusListener(this));
        unblockIntervalInput.setOnFocusChangeListener(new TextFocusListener(this));
        unblockAmountSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        unblockIntervalSeekBar.setOnSeekBarChangeListener(new ProgressChangeListener(this));
    }

    /**
     * Uses the shared bindSwitchToSetting path, so a missing BULK_UNBLOCK_ACTIVE reads as on.
     */
    private void initBulkUnblockSwitch() {
        bindSwitchToSetting(bulkUnblockSwitch, "BULK_UNBLOCK_ACTIVE");
    }

    /**
     * The unfollow group also wires the followings-threshold input and bar. The amount and
     * interval inputs each get their own listener classes for editor actions and for focus
     * changes.
     */
    private void bindUnfollowListeners() {
        unfollowAmountInput.setOnEditorActionListener(new DurationEditorActionListener(this));
        unfollowIntervalInput.setOnEditorActionListener(new SaveOnDoneListener(this));
        unfollowAmountInput.setOnFocusChangeListener(new ValidateOnFocusLossListener(this));
        unfollowIntervalInput.setOnFocusChangeListener(new SaveOnFocusLossListener(this));
        unfollowFollowingsThresholdInput.setOnFocusChangeListener(new ThresholdFocusLossListener(this));
        unfollowFollowingsThresholdInput.setOnEditorActionListener(new ThresholdEditorActionListener(this));
        unfollowAmountSeekBar.setOnSeekBarChangeListener(new UnfollowAmountSeekBarListener(this));
        unfollowIntervalSeekBar.setOnSeekBarChangeListener(new UnfollowIntervalSeekBarListener(this));
        unfollowFollowingsThresholdSeekBar.setOnSeekBarChangeListener(new FeedAmountSeekListener(this));
    }

    /**
     * Null means on. The checked state is restored before the listener is attached.
     */
    private void initBulkUnfollowSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"BULK_UNFOLLOW_ACTIVE");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        bulkUnfollowSwitch.setChecked(isActive);
        setSwitchThumb(bulkUnfollowSwitch, isActive);
        bulkUnfollowSwitch.setOnCheckedChangeListener(new BulkUnfollowSwitchListener(this));
    }

    /**
     * Keyed by the current user's username rather than loggedInUserId, and defaults to off through
     * getBooleanParameter. currentUser must be non-null here.
     */
    private void initChangeDeviceIdSwitch() {
        boolean isActive = settingsStore.getBooleanParameter(currentUser.getUsername(), "CHANGE_DEVICE_ID",false);
        changeDeviceIdSwitch.setChecked(isActive);
        setSwitchThumb(changeDeviceIdSwitch, isActive);
        changeDeviceIdSwitch.setOnCheckedChangeListener(new DeviceIdSwitchListener(this));
    }

    private void bindDeleteDatabaseClick() {
        deleteDatabaseButton.setOnClickListener(new DeleteHistoryClickListener(this));
    }

    private void bindResetExecutionsClick() {
        resetExecutionsView.setOnClickListener(new ResetBulkClickListener(this));
    }

    /**
     * isShowAutoFollowedsNotif decides the default for this flag.
     */
    private void initNotificationAutoFollowSwitch() {
        boolean isEnabled = settingsStore.isShowAutoFollowedsNotif(loggedInUserId);
        notificationAutoFollowSwitch.setChecked(isEnabled);
        setSwitchThumb(notificationAutoFollowSwitch, isEnabled);
        notificationAutoFollowSwitch.setOnCheckedChangeListener(new AutoFollowNotifToggleListener(this));

    }

    private void initNotificationAutoUnfollowSwitch () {
        boolean isEnabled = settingsStore.isShowAutoUnfollowedsNotif(loggedInUserId);
        notificationAutoUnfollowSwitch.setChecked(isEnabled);
        setSwitchThumb(notificationAutoUnfollowSwitch,isEnabled);
        notificationAutoUnfollowSwitch.setOnCheckedChangeListener(new AutoUnfollowNotifToggleListener(this));

    }

    /**
     * Null means on, so the direct-message notification is shown by default.
     */
    private void initDirectMessageSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"SHOW_DIRECT_MESSAGE_SENT_NOTIFICATION");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        setSwitchThumb(notificationDirectMessageSwitch,isActive);
        notificationDirectMessageSwitch.setChecked(isActive);
        notificationDirectMessageSwitch.setOnCheckedChangeListener(new ShowDirectMessageSentListener(this));
    }

    /**
     * The default comes from isLostFollowedBysNotifEnabled, not from a null check here.
     */
    private void initLostFollowedBySwitch() {
        boolean isEnabled = settingsStore.isLostFollowedBysNotifEnabled(loggedInUserId);
        lostFollowedBySwitch.setChecked(isEnabled);
        setSwitchThumb(lostFollowedBySwitch,isEnabled);
        lostFollowedBySwitch.setOnCheckedChangeListener(new LostFollowedByToggleListener(this));

    }

    /**
     * The like/comment group has two inputs and two bars and no threshold control.
     */
    private void bindLikeCommentListeners() {
        likeCommentAmountInput.setOnEditorActionListener(new DelayEditorActionListener(this));
        likeCommentIntervalInput.setOnEditorActionListener(new SecondsEditorActionListener(this));
        likeCommentAmountInput.setOnFocusChangeListener(new DelayFocusListener(this));
        likeCommentIntervalInput.setOnFocusChangeListener(new SecondsFocusListener(this));
        likeCommentAmountSeekBar.setOnSeekBarChangeListener(new SliderProgressListenerP(this));
        likeCommentIntervalSeekBar.setOnSeekBarChangeListener(new SliderProgressListenerR(this));
    }

    /**
     * Null means on, as for the other bulk operation switches.
     */
    private void initBulkLikeCommentSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"BULK_LIKE_COMMENT_ACTIVE");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        bulkLikeCommentSwitch.setChecked(isActive);
        setSwitchThumb(bulkLikeCommentSwitch, isActive);
        bulkLikeCommentSwitch.setOnCheckedChangeListener(new BulkLikeCheckListener(this));
    }

    /**
     * Counterpart of clampUnfollowThreshold with no lower bound: it stores the value as given,
     * rewrites the input only when its parsed text differs, then persists. For example, a value of
     * 40 while the input already shows "40" leaves the text alone, so setText does not replace
     * what the user is typing or fire text-change callbacks again.
     */
    final void setUnfollowThreshold(int seekBar) {
        unfollowFollowingsThreshold = seekBar;
        if(parseIntOrDefault(unfollowFollowingsThresholdInput) != seekBar){
            unfollowFollowingsThresholdInput.setText(String.valueOf(unfollowFollowingsThreshold));
        }
        settingsStore.setParameter(loggedInUserId,"UNFOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(unfollowFollowingsThreshold));

    }

    void showToast(String toastMessage) {
        Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Inflates without attaching (false) and then adds the page itself, so the returned view is
     * the same object that isViewFromObject later compares. Every findViewById must finish before
     * any bind or init step, because those methods use the fields directly.
     */
    private Object createBulkPage(ViewGroup viewGroup) {
        View page = activity.getLayoutInflater().inflate(R.layout.bulk_settings_layout, viewGroup, false);
        viewGroup.addView(page);
        unfollowAmountInput = page.findViewById(R.id.etBulkUnfollowAmount);
        unfollowIntervalInput = page.findViewById(R.id.etBulkUnfollowInterval);
        unfollowAmountSeekBar = page.findViewById(R.id.sbBulkUnfollowAmount);
        unfollowIntervalSeekBar = page.findViewById(R.id.sbBulkUnfollowInterval);
        followAmountInput = page.findViewById(R.id.etBulkFollowAmount);
        followIntervalInput = page.findViewById(R.id.etBulkFollowInterval);
        followAmountSeekBar = page.findViewById(R.id.sbBulkFollowAmount);
        followIntervalSeekBar = page.findViewById(R.id.sbBulkFollowInterval);
        likeCommentAmountSeekBar = page.findViewById(R.id.sbBulkLikeCommentAmount);
        likeCommentIntervalSeekBar = page.findViewById(R.id.sbBulkLikeCommentInterval);
        commentAmountSeekBar = page.findViewById(R.id.sbBulkCommentAmount);
        commentIntervalSeekBar = page.findViewById(R.id.sbBulkCommentInterval);
        likeCommentAmountInput = page.findViewById(R.id.etBulkLikeCommentAmount);
        likeCommentIntervalInput = page.findViewById(R.id.etBulkLikeCommentInterval);
        commentAmountInput = page.findViewById(R.id.etBulkCommentAmount);
        commentIntervalInput = page.findViewById(R.id.etBulkCommentInterval);
        blockAmountSeekBar = page.findViewById(R.id.sbBulkBlockAmount);
        blockIntervalSeekBar = page.findViewById(R.id.sbBulkBlockInterval);
        blockAmountInput = page.findViewById(R.id.etBulkBlockAmount);
        blockIntervalInput = page.findViewById(R.id.etBulkBlockInterval);
        followFollowingsThresholdInput = page.findViewById(R.id.etFollowFollowingsThreshold);
        unfollowFollowingsThresholdInput = page.findViewById(R.id.etUnfollowFollowingsThreshold);
        unblockAmountSeekBar = page.findViewById(R.id.sbBulkUnblockAmount);
        unblockIntervalSeekBar = page.findViewById(R.id.sbBulkUnblockInterval);
        followFollowingsThresholdSeekBar = page.findViewById(R.id.sbFollowFollowingsThreshold);
        unfollowFollowingsThresholdSeekBar = page.findViewById(R.id.sbUnfollowFollowingsThreshold);
        unblockAmountInput = page.findViewById(R.id.etBulkUnblockAmount);
        unblockIntervalInput = page.findViewById(R.id.etBulkUnblockInterval);
        resetExecutionsView = page.findViewById(R.id.tvResetBulkServiceExecutions);
        bulkFollowSwitch = page.findViewById(R.id.swBulkFollowActive);
        bulkUnfollowSwitch = page.findViewById(R.id.swBulkUnfollowActive);
        bulkLikeCommentSwitch = page.findViewById(R.id.swBulkLikeCommentActive);
        bulkCommentSwitch = page.findViewById(R.id.swBulkCommentActive);
        bulkBlockSwitch = page.findViewById(R.id.swBulkBlockActive);
        bulkUnblockSwitch = page.findViewById(R.id.swBulkUnblockActive);
        changeDeviceIdSwitch = page.findViewById(R.id.swChangeDeviceId);
        // Registers this adapter so onCustomEditTextChanged receives edits from these inputs.
        unfollowAmountInput.setCustomDelegate(this);
        unfollowIntervalInput.setCustomDelegate(this);
        followAmountInput.setCustomDelegate(this);
        followIntervalInput.setCustomDelegate(this);
        likeCommentAmountInput.setCustomDelegate(this);
        likeCommentIntervalInput.setCustomDelegate(this);
        commentAmountInput.setCustomDelegate(this);
        commentIntervalInput.setCustomDelegate(this);
        blockAmountInput.setCustomDelegate(this);
        blockIntervalInput.setCustomDelegate(this);
        unblockAmountInput.setCustomDelegate(this);
        unblockIntervalInput.setCustomDelegate(this);
        followFollowingsThresholdInput.setCustomDelegate(this);
        unfollowFollowingsThresholdInput.setCustomDelegate(this);
        // Each group follows the same order: bind listeners, load stored values into text, bar
        // maximum and progress, then set the numeric input type. The order repeats for follow,
        // like/comment, comment, block and unblock.
        bindUnfollowListeners();
        initUnfollowFields();
        initUnfollowInputTypes();
        bindFollowListeners();
        initFollowFields();
        initFollowInputTypes();
        bindLikeCommentListeners();
        initLikeCommentFields();
        initLikeCommentInputTypes();
        bindCommentListeners();
        initCommentFields();
        initCommentInputTypes();
        bindBlockListeners();
        initBlockFields();
        initBlockInputTypes();
        bindUnblockListeners();
        initUnblockFields();
        initUnblockInputTypes();
        // Operation switches are restored after all numeric groups are filled.
        initBulkUnfollowSwitch();
        initBulkFollowSwitch();
        initBulkLikeCommentSwitch();
        initBulkCommentSwitch();
        initBulkBlockSwitch();
        initBulkUnblockSwitch();
        initChangeDeviceIdSwitch();
        // The working-hour grids are built after the numeric fields, and the reset link is bound
        // last.
        setupWorkingHours(page);

        bindResetExecutionsClick();
        return page;
    }

    private void setupWorkingHours(View page) {
        //WORKING HOURS START
        Display display = activity.getWindowManager().getDefaultDisplay();
        // Display.getSize fills this point with the display's usable size in pixels.
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int margin = 100;
        // Reserves 100 px and splits the rest into twelve slots, one row of half the day. For
        // example, a 1080 px display gives (1080 - 100) / 12 = 81 px per slot; integer division
        // drops the remainder.
        int hourWidth = (screenWidth-margin)/12;
        // Each operation gets its own grid. The type string becomes part of every cell's tag, and
        // through the tag part of the stored key for that hour.
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkUnfollowWorkingHours),hourWidth,"unfollow");
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkFollowWorkingHours),hourWidth,"follow");
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkLikeWorkingHours),hourWidth,"like");
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkCommentWorkingHours),hourWidth,"comment");
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkBlockWorkingHours),hourWidth,"block");
        addWorkingHours( (LinearLayout) page.findViewById(R.id.llBulkUnblockWorkingHours),hourWidth,"unblock");
        //WORKING HOURS END
    }


    /**
     * The storage key is built from the String tag set on the cell, so a view without a String tag
     * fails the cast. Only a missing value or exactly "ON" counts as enabled, so hours default to
     * on and any other stored text means off.
     */
    boolean isWorkingHourEnabled(View button) {
        String parameterValue = settingsStore.getPrefixedValue(currentUser.getPk(),DateUtils.toWorkingHourKey((String) button.getTag()));
        return parameterValue == null || "ON".equals(parameterValue);
    }

    /**
     * Loads the block amount and interval and persists the defaults (26 and 20) when they are
     * absent. Stored text must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    private void initBlockFields(){
        String savedBlockAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_BLOCK_AMOUNT");
        if (savedBlockAmount != null) {
            blockAmount = Integer.parseInt(savedBlockAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_AMOUNT",String.valueOf(blockAmount));
        }
        String savedBlockInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_BLOCK_INTERVAL");
        if (savedBlockInterval != null) {
            blockInterval = Integer.parseInt(savedBlockInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_INTERVAL",String.valueOf(blockInterval));
        }
        // The bar maximum is set before clampBlockAmount moves the bar, because setProgress caps
        // at the current maximum. With the default maximum of 100, a stored 110 would otherwise
        // show as 100. The clamp also raises values below 1 to 1 and writes the result back to the
        // store.
        blockAmountInput.setText(String.valueOf(blockAmount));
        int maxAmount = 120;
        blockAmountSeekBar.setMax(maxAmount);
        clampBlockAmount(blockAmount);
        // The filter is installed after the initial setText, so it limits later edits. Its lower
        // bound of 1 matches clampBlockAmount.
        blockAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxAmount)});

        blockIntervalInput.setText(String.valueOf(blockInterval));
        int maxInterval = 180;
        blockIntervalSeekBar.setMax(maxInterval);
        // Values below the remote bulk_block_interval_min are raised to that minimum, and the
        // input text is rewritten to match.
        clampBlockInterval(blockInterval);
        blockIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter("bulk_block_interval_min", maxInterval)});
    }

    /**
     * Restricts the keyboard to digits. The text can still be empty, and parseIntOrDefault turns
     * empty text into 0.
     */
    private void initCommentInputTypes() {
        commentAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        commentIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Same load-or-persist-default pattern for the comment amount and interval, with defaults of 5
     * and 5. Both bars run up to 180.
     */
    private void initCommentFields() {
        String savedCommentAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_COMMENT_AMOUNT");
        if (savedCommentAmount != null) {
            commentAmount = Integer.parseInt(savedCommentAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_AMOUNT",String.valueOf(commentAmount));
        }
        String savedCommentInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_COMMENT_INTERVAL");
        if (savedCommentInterval != null) {
            commentInterval = Integer.parseInt(savedCommentInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_INTERVAL",String.valueOf(commentInterval));
        }
        commentAmountInput.setText(String.valueOf(commentAmount));
        int maxAmount = 180;
        commentAmountSeekBar.setMax(maxAmount);
        clampCommentAmount(commentAmount);
        commentAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxAmount)});
        commentIntervalInput.setText(String.valueOf(commentInterval));
        int maxInterval = 180;
        commentIntervalSeekBar.setMax(maxInterval);
        clampCommentInterval(commentInterval);
        // The filter's lower bound is read from Remote Config when the page is built, and it is
        // the same key clampCommentInterval enforces.
        commentIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter(getRemoteConfigInt("bulk_comment_interval_min"), maxInterval)});
    }

    private void initBlockInputTypes() {
        blockAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        blockIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    private void initFollowInputTypes() {
        followAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        followIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Loads three values: amount, interval, and the followings threshold, whose default came from
     * the remote maximum when the adapter was constructed.
     */
    private void initFollowFields() {
        String savedFollowAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_FOLLOW_AMOUNT");
        if (savedFollowAmount != null) {
            followAmount = Integer.parseInt(savedFollowAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_AMOUNT",String.valueOf(followAmount));
        }
        String savedFollowInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_FOLLOW_INTERVAL");
        if (savedFollowInterval != null) {
            followInterval = Integer.parseInt(savedFollowInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_INTERVAL",String.valueOf(followInterval));
        }
        String savedFollowFollowingsThreshold = settingsStore.getPrefixedValue(loggedInUserId,"FOLLOW_FOLLOWINGS_THRESHOLD");
        if (savedFollowFollowingsThreshold != null) {
            followFollowingsThreshold = Integer.parseInt(savedFollowFollowingsThreshold);
        } else {
            settingsStore.setParameter(loggedInUserId,"FOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(followFollowingsThreshold));
        }
        followAmountInput.setText(String.valueOf(followAmount));
        int maxAmount = 120;
        followAmountSeekBar.setMax(maxAmount);
        clampFollowAmount(followAmount);
        followAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxAmount)});
        followIntervalInput.setText(String.valueOf(followInterval));
        int maxInterval = 180;
        followIntervalSeekBar.setMax(maxInterval);
        clampFollowInterval(followInterval);
        // The interval filter's lower bound is read from Remote Config here, the same key
        // clampFollowInterval checks.
        followIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter(getRemoteConfigInt("bulk_follow_interval_min"), maxInterval)});
        followFollowingsThresholdInput.setText(String.valueOf(followFollowingsThreshold));
        // The threshold bar runs up to the remote maximum. If that key has no value, getLong
        // yields 0 and the bar's maximum becomes 0.
        int maxThreshold = getRemoteConfigInt("unfollow_follow_followings_max");
        followFollowingsThresholdSeekBar.setMax(maxThreshold);
        clampFollowThreshold(followFollowingsThreshold);
        followFollowingsThresholdInput.setFilters(new InputFilter[]{new RangeInputFilter(getRemoteConfigInt("unfollow_follow_followings_min"), maxThreshold)});
    }

    private void initLikeCommentInputTypes() {
        likeCommentAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        likeCommentIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Like/comment allows the largest amount range on this page, with the bar maximum at 250. The
     * defaults are 8 and 5.
     */
    private void initLikeCommentFields() {
        String savedLikeCommentAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_LIKE_COMMENT_AMOUNT");
        if (savedLikeCommentAmount != null) {
            likeCommentAmount = Integer.parseInt(savedLikeCommentAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_AMOUNT",String.valueOf(likeCommentAmount));
        }
        String savedLikeCommentInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_LIKE_COMMENT_INTERVAL");
        if (savedLikeCommentInterval != null) {
            likeCommentInterval = Integer.parseInt(savedLikeCommentInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_INTERVAL",String.valueOf(likeCommentInterval));
        }
        likeCommentAmountInput.setText(String.valueOf(likeCommentAmount));
        int maxAmount = 250;
        likeCommentAmountSeekBar.setMax(maxAmount);
        clampLikeCommentAmount(likeCommentAmount);
        likeCommentAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxAmount)});
        likeCommentIntervalInput.setText(String.valueOf(likeCommentInterval));
        int maxInterval = 180;
        likeCommentIntervalSeekBar.setMax(maxInterval);
        clampLikeCommentInterval(likeCommentInterval);
        likeCommentIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter("bulk_like_interval_min", maxInterval)});
    }

    private void initUnblockInputTypes() {
        unblockAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        unblockIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    /**
     * Same pattern for unblock, with defaults of 30 and 20 and bars running up to 180.
     */
    private void initUnblockFields() {
        String savedUnblockAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_UNBLOCK_AMOUNT");
        if (savedUnblockAmount != null) {
            unblockAmount = Integer.parseInt(savedUnblockAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_AMOUNT",String.valueOf(unblockAmount));
        }
        String savedUnblockInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_UNBLOCK_INTERVAL");
        if (savedUnblockInterval != null) {
            unblockInterval = Integer.parseInt(savedUnblockInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_INTERVAL",String.valueOf(unblockInterval));
        }

        unblockAmountInput.setText(String.valueOf(unblockAmount));
        int maxAmount = 180;
        unblockAmountSeekBar.setMax(maxAmount);
        clampUnblockAmount(unblockAmount);
        unblockAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxAmount)});

        unblockIntervalInput.setText(String.valueOf(unblockInterval));
        int maxInterval = 180;
        unblockIntervalSeekBar.setMax(maxInterval);
        clampUnblockInterval(unblockInterval);
        unblockIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter("bulk_unblock_interval_min", maxInterval)});
    }

    private void initUnfollowInputTypes() {
        unfollowAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        unfollowIntervalInput.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    /**
     * Loads the unfollow amount, interval and threshold, persisting 15, 10 and the remote-minimum
     * threshold when they are absent.
     */
    private void initUnfollowFields() {
        String savedUnfollowAmount = settingsStore.getPrefixedValue(loggedInUserId,"BULK_UNFOLLOW_AMOUNT");
        if (savedUnfollowAmount != null) {
            unfollowAmount = Integer.parseInt(savedUnfollowAmount);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_AMOUNT",String.valueOf(unfollowAmount));
        }
        String savedUnfollowInterval = settingsStore.getPrefixedValue(loggedInUserId,"BULK_UNFOLLOW_INTERVAL");
        if (savedUnfollowInterval != null) {
            unfollowInterval = Integer.parseInt(savedUnfollowInterval);
        } else {
            settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_INTERVAL",String.valueOf(unfollowInterval));
        }
        String savedUnfollowFollowingsThreshold = settingsStore.getPrefixedValue(loggedInUserId,"UNFOLLOW_FOLLOWINGS_THRESHOLD");
        if (savedUnfollowFollowingsThreshold != null) {
            unfollowFollowingsThreshold = Integer.parseInt(savedUnfollowFollowingsThreshold);
        } else {
            settingsStore.setParameter(loggedInUserId,"UNFOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(unfollowFollowingsThreshold));
        }
        unfollowAmountInput.setText(String.valueOf(unfollowAmount));
        int maxUnfollowAmount = 180;
        unfollowAmountSeekBar.setMax(maxUnfollowAmount);
        clampUnfollowAmount(unfollowAmount);
        unfollowAmountInput.setFilters(new InputFilter[]{new RangeInputFilter(1, maxUnfollowAmount)});
        unfollowIntervalInput.setText(String.valueOf(unfollowInterval));
        int maxInterval = 180;
        unfollowIntervalSeekBar.setMax(maxInterval);
        clampUnfollowInterval(unfollowInterval);
        unfollowIntervalInput.setFilters(new InputFilter[]{new RangeInputFilter(20, maxInterval)});
        unfollowFollowingsThresholdInput.setText(String.valueOf(unfollowFollowingsThreshold));
        // Like the follow threshold, the bar maximum is the remote maximum, and the lower bound is
        // enforced only by the filter and clampUnfollowThreshold.
        int maxThreshold = getRemoteConfigInt("unfollow_follow_followings_max");
        unfollowFollowingsThresholdSeekBar.setMax(maxThreshold);
        clampUnfollowThreshold(unfollowFollowingsThreshold);
        unfollowFollowingsThresholdInput.setFilters(new InputFilter[]{new RangeInputFilter(getRemoteConfigInt("unfollow_follow_followings_min"), maxThreshold)});
    }

    /**
     * Raises values below the remote minimum to that minimum and shows the corrected number in the
     * input. For example, with a minimum of 10, an input of 4 sets likeCommentInterval to 10,
     * changes the text to "10", moves the bar to 10 and stores "10".
     */
    final void clampLikeCommentInterval(int newValue) {
        if(newValue < getRemoteConfigInt("bulk_like_interval_min")){
            likeCommentInterval = getRemoteConfigInt("bulk_like_interval_min");
            likeCommentIntervalInput.setText(String.valueOf(likeCommentInterval));
        } else {
            likeCommentInterval = newValue;
        }
        // Progress is compared first, so an unchanged bar gets no setProgress call and raises no
        // progress callback.
        if(likeCommentInterval != likeCommentIntervalSeekBar.getProgress()){
            likeCommentIntervalSeekBar.setProgress(likeCommentInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_INTERVAL",String.valueOf(likeCommentInterval));
    }

    /**
     * No lower bound is applied here. The text is rewritten only when it parses to a different
     * number, which keeps the cursor and text intact when they already agree.
     */
    final void setLikeCommentInterval(int newValue) {
        likeCommentInterval = newValue;
        if(parseIntOrDefault(likeCommentIntervalInput) != newValue){
            likeCommentIntervalInput.setText(String.valueOf(likeCommentInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_INTERVAL",String.valueOf(likeCommentInterval));
    }

    /**
     * Amounts have a fixed floor of 1. For example, clearing the input parses as 0, which becomes
     * unblockAmount 1 with the text "1", and "1" is stored.
     */
    final void clampUnblockAmount(int newValue) {
        if(newValue < 1){
            unblockAmount = 1;
            unblockAmountInput.setText(String.valueOf(unblockAmount));
        } else {
            unblockAmount = newValue;
        }
        if(unblockAmount != unblockAmountSeekBar.getProgress()){
            unblockAmountSeekBar.setProgress(unblockAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_AMOUNT",String.valueOf(unblockAmount));
    }

    /**
     * Stores the value as given. The input changes only when its parsed value differs from
     * newValue.
     */
    final void setUnblockAmount(int newValue) {
        unblockAmount = newValue;
        if(parseIntOrDefault(unblockAmountInput) != newValue){
            unblockAmountInput.setText(String.valueOf(unblockAmount));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_AMOUNT",String.valueOf(unblockAmount));
    }

    /**
     * Block inputs and bars, bound before initBlockFields fills them.
     */
    private void bindBlockListeners() {
        blockAmountInput.setOnEditorActionListener(new LimitEditorActionListener(this));
        blockIntervalInput.setOnEditorActionListener(new SaveEditorActionListener(this));
        blockAmountInput.setOnFocusChangeListener(new FocusLostUpdateListener(this));
        blockIntervalInput.setOnFocusChangeListener(new FocusLostSaveListener(this));
        blockAmountSeekBar.setOnSeekBarChangeListener(new SeekBarProgressListener(this));
        blockIntervalSeekBar.setOnSeekBarChangeListener(new SeekBarLevelListener(this));

    }

    /**
     * A missing BULK_BLOCK_ACTIVE reads as on through bindSwitchToSetting.
     */
    private void initBulkBlockSwitch() {
        bindSwitchToSetting(bulkBlockSwitch, "BULK_BLOCK_ACTIVE");
    }

    /**
     * Comment inputs and bars get their own editor, focus and progress listener classes.
     */
    private void bindCommentListeners() {
        commentAmountInput.setOnEditorActionListener(new CommentAmountEditorListener(this));
        commentIntervalInput.setOnEditorActionListener(new FilterEditorActionListener(this));
        commentAmountInput.setOnFocusChangeListener(new SearchFocusChangeListener(this));
        commentIntervalInput.setOnFocusChangeListener(new FilterFocusChangeListener(this));
        commentAmountSeekBar.setOnSeekBarChangeListener(new MinSeekBarListener(this));
        commentIntervalSeekBar.setOnSeekBarChangeListener(new MaxSeekBarListener(this));
    }

    /**
     * Null means on; the stored state is applied before the listener is attached.
     */
    private void initBulkCommentSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"BULK_COMMENT_ACTIVE");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        bulkCommentSwitch.setChecked(isActive);
        setSwitchThumb(bulkCommentSwitch, isActive);
        bulkCommentSwitch.setOnCheckedChangeListener(new BulkCommentListener(this));
    }

    /**
     * The follow group also wires the followings-threshold input and bar, mirroring the unfollow
     * group.
     */
    private void bindFollowListeners() {
        followAmountInput.setOnEditorActionListener(new ProfileEditorActionListener(this));
        followIntervalInput.setOnEditorActionListener(new FollowersEditorActionListener(this));
        followAmountInput.setOnFocusChangeListener(new FollowersFocusListener(this));
        followIntervalInput.setOnFocusChangeListener(new UnfollowersFocusListener(this));
        followFollowingsThresholdInput.setOnFocusChangeListener(new BlockedFocusListener(this));
        followFollowingsThresholdInput.setOnEditorActionListener(new BlockedEditorActionListener(this));
        followAmountSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));
        followIntervalSeekBar.setOnSeekBarChangeListener(new LimitSeekListener(this));
        followFollowingsThresholdSeekBar.setOnSeekBarChangeListener(new DelaySeekListener(this));
    }

    private void initBulkFollowSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"BULK_FOLLOW_ACTIVE");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        bulkFollowSwitch.setChecked(isActive);
        setSwitchThumb(bulkFollowSwitch, isActive);
        bulkFollowSwitch.setOnCheckedChangeListener(new BulkFollowCheckedListener(this));
    }


    /**
     * Stores the value unchanged and syncs the input only when its parsed text differs.
     */
    final void setUnblockInterval(int newValue) {
        unblockInterval = newValue;
        if(parseIntOrDefault(unblockIntervalInput) != newValue){
            unblockIntervalInput.setText(String.valueOf(unblockInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_INTERVAL",String.valueOf(unblockInterval));
    }

    /**
     * Floor of 1. The input is rewritten only when the value was raised, so valid typing is left
     * untouched.
     */
    final void clampCommentAmount(int newValue) {
        if(newValue < 1){
            commentAmount = 1;
            commentAmountInput.setText(String.valueOf(commentAmount));
        } else {
            commentAmount = newValue;
        }
        if(commentAmount != commentAmountSeekBar.getProgress()){
            commentAmountSeekBar.setProgress(commentAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_AMOUNT",String.valueOf(commentAmount));
    }

    /**
     * The remote minimum is fetched again on every call, so it follows the latest activated
     * config.
     */
    final void clampCommentInterval(int newValue) {
        if(newValue < getRemoteConfigInt("bulk_comment_interval_min")){
            commentInterval = getRemoteConfigInt("bulk_comment_interval_min");
            commentIntervalInput.setText(String.valueOf(commentInterval));
        } else {
            commentInterval = newValue;
        }
        if(commentInterval != commentIntervalSeekBar.getProgress()){
            commentIntervalSeekBar.setProgress(commentInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_INTERVAL",String.valueOf(commentInterval));
    }

    /**
     * For example, an input of 0 becomes followAmount 1, the text becomes "1", the bar moves to 1
     * and "1" is stored.
     */
    final void clampFollowAmount(int newValue) {
        if(newValue < 1){
            followAmount = 1;
            followAmountInput.setText(String.valueOf(followAmount));
        } else {
            followAmount = newValue;
        }
        if(followAmount != followAmountSeekBar.getProgress()){
            followAmountSeekBar.setProgress(followAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_AMOUNT",String.valueOf(followAmount));
    }

    /**
     * Values below bulk_follow_interval_min are raised to it. Larger values pass through
     * unchanged, and the bar shows them capped at its maximum.
     */
    final void clampFollowInterval(int newValue) {
        if(newValue < getRemoteConfigInt("bulk_follow_interval_min")){
            followInterval = getRemoteConfigInt("bulk_follow_interval_min");
            followIntervalInput.setText(String.valueOf(followInterval));
        } else {
            followInterval = newValue;
        }
        if(followInterval != followIntervalSeekBar.getProgress()){
            followIntervalSeekBar.setProgress(followInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_INTERVAL",String.valueOf(followInterval));
    }

    /**
     * Same floor-of-1 rule as the other amount clamps, persisted under BULK_LIKE_COMMENT_AMOUNT.
     */
    final void clampLikeCommentAmount(int newValue) {
        if(newValue < 1){
            likeCommentAmount = 1;
            likeCommentAmountInput.setText(String.valueOf(likeCommentAmount));
        } else {
            likeCommentAmount = newValue;
        }
        if(likeCommentAmount != likeCommentAmountSeekBar.getProgress()){
            likeCommentAmountSeekBar.setProgress(likeCommentAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_AMOUNT",String.valueOf(likeCommentAmount));
    }

    /**
     * A missing FOLLOW_NEW_FOLLOWERS means off. The switch shows checked only when the stored flag
     * is true and the user has the premium or follow/unfollow pack. The thumb is drawn from the
     * stored flag alone, and the listener receives the entitlement flag.
     */
    private void initAutoFollowSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"FOLLOW_NEW_FOLLOWERS");
        boolean isActive = active == null ? false : Boolean.valueOf(active);
        boolean isSwitchEnabled = hasFollowLicense || hasUnfollowLicense;
        autoFollowSwitch.setChecked(isSwitchEnabled && isActive);
        setSwitchThumb(autoFollowSwitch,isActive);
        autoFollowSwitch.setOnCheckedChangeListener(new FollowNewFollowersListener(this, isSwitchEnabled));
    }

    /**
     * The stored state comes from isAutoUnfollowActive. As with auto-follow, checked requires both
     * entitlement and the stored flag, while the thumb follows the stored flag.
     */
    private void initAutoUnfollowSwitch() {
        boolean followNewFollowers = settingsStore.isAutoUnfollowActive(loggedInUserId);
        boolean isSwitchEnabled = hasFollowLicense || hasUnfollowLicense;
        autoUnfollowSwitch.setChecked(isSwitchEnabled && followNewFollowers);
        setSwitchThumb(autoUnfollowSwitch, followNewFollowers);
        autoUnfollowSwitch.setOnCheckedChangeListener(new AutoUnfollowSwitchListener(this,isSwitchEnabled));

    }

    /**
     * Position 0 builds the general page and every other position builds the bulk page; getCount
     * limits positions to 0 and 1. Each call re-inflates the page and re-reads stored values,
     * overwriting the view fields with that page's views.
     */
    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        if (position == 0) {
            return createGeneralPage(viewGroup);
        } else {
            return createBulkPage(viewGroup);
        }
    }

    /**
     * Stores the threshold without a lower bound and rewrites the input only when its parsed text
     * differs.
     */
    final void setFollowThreshold(int seekBar) {
        followFollowingsThreshold = seekBar;
        if(parseIntOrDefault(followFollowingsThresholdInput) != seekBar){
            followFollowingsThresholdInput.setText(String.valueOf(followFollowingsThreshold));
        }
        settingsStore.setParameter(loggedInUserId,"FOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(followFollowingsThreshold));
    }

    /**
     * Both thresholds share the unfollow_follow_followings_min floor. A value below it is raised
     * to it and written back into the input.
     */
    final void clampUnfollowThreshold(int newValue) {
        if(newValue < getRemoteConfigInt("unfollow_follow_followings_min")){
            unfollowFollowingsThreshold = getRemoteConfigInt("unfollow_follow_followings_min");
            unfollowFollowingsThresholdInput.setText(String.valueOf(unfollowFollowingsThreshold));
        } else {
            unfollowFollowingsThreshold = newValue;
        }
        if(unfollowFollowingsThreshold != unfollowFollowingsThresholdSeekBar.getProgress()){
            unfollowFollowingsThresholdSeekBar.setProgress(unfollowFollowingsThreshold);
        }
        settingsStore.setParameter(loggedInUserId,"UNFOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(unfollowFollowingsThreshold));
    }

    /**
     * Called from initBlockFields with the loaded value, which is persisted again after clamping.
     */
    private void clampBlockInterval(int newValue) {
        if(newValue < getRemoteConfigInt("bulk_block_interval_min")){
            blockInterval = getRemoteConfigInt("bulk_block_interval_min");
            blockIntervalInput.setText(String.valueOf(blockInterval));
        } else {
            blockInterval = newValue;
        }
        if(blockInterval != blockIntervalSeekBar.getProgress()){
            blockIntervalSeekBar.setProgress(blockInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_INTERVAL",String.valueOf(blockInterval));
    }

    /**
     * Accepts any value and persists it under BULK_UNFOLLOW_AMOUNT, syncing the text only on a
     * mismatch.
     */
    final void setUnfollowAmount(int newValue) {
        unfollowAmount = newValue;
        if(parseIntOrDefault(unfollowAmountInput) != newValue){
            unfollowAmountInput.setText(String.valueOf(unfollowAmount));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_AMOUNT", String.valueOf(unfollowAmount));
    }

    /**
     * Unlike clampUnfollowInterval, no remote minimum is checked here.
     */
    final void setUnfollowInterval(int newValue) {
        unfollowInterval = newValue;
        if(parseIntOrDefault(unfollowIntervalInput) != newValue){
            unfollowIntervalInput.setText(String.valueOf(unfollowInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_INTERVAL",String.valueOf(unfollowInterval));
    }

    /**
     * For example, with a minimum of 100, typing 50 sets followFollowingsThreshold to 100, changes
     * the input to "100", moves the bar and stores "100".
     */
    final void clampFollowThreshold(int newValue) {
        if(newValue < getRemoteConfigInt("unfollow_follow_followings_min")){
            followFollowingsThreshold = getRemoteConfigInt("unfollow_follow_followings_min");
            followFollowingsThresholdInput.setText(String.valueOf(followFollowingsThreshold));
        } else {
            followFollowingsThreshold = newValue;
        }
        if(followFollowingsThreshold != followFollowingsThresholdSeekBar.getProgress()){
            followFollowingsThresholdSeekBar.setProgress(followFollowingsThreshold);
        }
        settingsStore.setParameter(loggedInUserId,"FOLLOW_FOLLOWINGS_THRESHOLD",String.valueOf(followFollowingsThreshold));
    }

    /**
     * Adds two rows to the container, hours 0–11 and then 12–23, so the twelve-slot width from
     * setupWorkingHours fits each row.
     */
    private void addWorkingHours(LinearLayout workingHourContainer, int availableWidth, String operationType) {
        addWorkingHourRow(workingHourContainer, availableWidth, operationType, true);
        addWorkingHourRow(workingHourContainer, availableWidth, operationType, false);
    }

    /**
     * A missing value means on. Unlike auto-follow, the thumb also reflects entitlement, so a user
     * without the premium or like pack sees the unchecked thumb.
     */
    private void initAutoLikeCommentSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"SHOW_MEDIA_LIKE_NOTIFICATION");
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        boolean isSwitchEnabled = hasFollowLicense || hasLikeLicense;
        autoLikeCommentSwitch.setChecked(isSwitchEnabled && isActive);
        setSwitchThumb(autoLikeCommentSwitch,isSwitchEnabled && isActive);
        autoLikeCommentSwitch.setOnCheckedChangeListener(new MediaLikeListener(this,isSwitchEnabled));
    }

    /**
     * Values below the remote bulk_unblock_interval_min are raised to it, and the input text is
     * corrected.
     */
    final void clampUnblockInterval(int newValue) {
        if(newValue < getRemoteConfigInt("bulk_unblock_interval_min")){
            unblockInterval = getRemoteConfigInt("bulk_unblock_interval_min");
            unblockIntervalInput.setText(String.valueOf(unblockInterval));
        } else {
            unblockInterval = newValue;
        }
        if(unblockInterval != unblockIntervalSeekBar.getProgress()){
            unblockIntervalSeekBar.setProgress(unblockInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNBLOCK_INTERVAL",String.valueOf(unblockInterval));
    }

    /**
     * Floor of 1. An empty input parses as 0 and is therefore stored as 1.
     */
    final void clampUnfollowAmount(int newValue) {
        if(newValue < 1){
            unfollowAmount = 1;
            unfollowAmountInput.setText(String.valueOf(unfollowAmount));
        } else {
            unfollowAmount = newValue;
        }
        if(unfollowAmount != unfollowAmountSeekBar.getProgress()){
            unfollowAmountSeekBar.setProgress(unfollowAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_AMOUNT", String.valueOf(unfollowAmount));
    }

    /**
     * The lower bound comes from the remote "bulk_unfollow_interval_min" value, the same pattern
     * as clampFollowInterval.
     */
    final void clampUnfollowInterval(int newValue) {
        // For example, with a remote minimum of 20, typing 5 sets unfollowInterval to 20, rewrites
        // the text to "20", moves the bar to 20 and stores "20".
        if(newValue < getRemoteConfigInt("bulk_unfollow_interval_min")){
            unfollowInterval = getRemoteConfigInt("bulk_unfollow_interval_min");
            unfollowIntervalInput.setText(String.valueOf(unfollowInterval));
        } else {
            unfollowInterval = newValue;
        }
        if(unfollowInterval != unfollowIntervalSeekBar.getProgress()){
            unfollowIntervalSeekBar.setProgress(unfollowInterval);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_UNFOLLOW_INTERVAL",String.valueOf(unfollowInterval));
    }

    /**
     * A missing value means off, so this update mode stays disabled until the user enables it.
     */
    private void initAlwaysUpdateSwitch() {
        String active = settingsStore.getPrefixedValue(loggedInUserId,"ALWAYS_UPDATE_FROM_INSTAGRAM");
        boolean isActive = active == null ? false : Boolean.valueOf(active);
        alwaysUpdateSwitch.setChecked(isActive);
        setSwitchThumb(alwaysUpdateSwitch, isActive);
        alwaysUpdateSwitch.setOnCheckedChangeListener(new AlwaysUpdateSwitchListener(this));

    }

    /**
     * Each cell is inflated with no parent, so its size comes only from the params set here: a
     * width of availableWidth - 8 plus 4 px margins on each side, which adds back up to
     * availableWidth, and a height of 80 px. For example, availableWidth 81 gives a 73 px cell
     * taking 81 px of the row.
     */
    private void addWorkingHourRow(LinearLayout workingHourContainer, int availableWidth, String operationType, boolean isFirstHalf) {
        LinearLayout workingHourLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        workingHourLayout.setLayoutParams(layoutParams);
        workingHourLayout.setOrientation(LinearLayout.HORIZONTAL);
        workingHourContainer.addView(workingHourLayout);
        // The loop includes endHour, so both halves produce twelve cells.
        int startHour = isFirstHalf ? 0 : 12;
        int endHour = isFirstHalf ? 11 : 23;
        for (int hour = startHour; hour <= endHour; ++hour) {
            View workingHourView = activity.getLayoutInflater().inflate(R.layout.working_hour_layout, null);
            LinearLayout.LayoutParams hourParams = new LinearLayout.LayoutParams(availableWidth - 8, 80);
            hourParams.setMargins(4, 4, 4, 4);
            workingHourView.setLayoutParams(hourParams);
            workingHourView.setOnClickListener(new PrivacyToggleClickListener(this));
            // The tag must be set before isWorkingHourEnabled runs on the next line, because that
            // method builds its storage key from the tag.
            workingHourView.setTag(DateUtils.workingHourTag(operationType,hour));
            // The initial background reflects the stored state: the appbar color for on and the
            // passive color for off.
            setWorkingHourState(workingHourView,isWorkingHourEnabled(workingHourView));
            TextView tvHour = workingHourView.findViewById(R.id.tvHour);
            // The label is the plain hour number, from 0 to 23, with no padding.
            tvHour.setText(String.valueOf(hour));
            workingHourLayout.addView(workingHourView);

        }
    }

    /**
     * Inflated without attaching and then added manually, like the bulk page. The delete and
     * privacy views are assigned here, so hideDeleteAndPrivacyViews works only after this runs.
     */
    private Object createGeneralPage(ViewGroup viewGroup) {
        View page = activity.getLayoutInflater().inflate(R.layout.general_settings_layout, viewGroup, false);
        viewGroup.addView(page);
        deleteDatabaseButton = page.findViewById(R.id.tvSettingsDeleteDatabase);
        privacyPolicyView = page.findViewById(R.id.tvSettingsPrivacyPolicy);
        autoUnfollowSwitch = page.findViewById(R.id.swAutoUnfollow);
        alwaysUpdateSwitch = page.findViewById(R.id.swSettingsAlwaysUpdateFromInsValue);
        lostFollowedBySwitch = page.findViewById(R.id.swNotificationLostFollowedBys);
        notificationAutoUnfollowSwitch = page.findViewById(R.id.swNotificationAutoUnfollow);
        notificationAutoFollowSwitch = page.findViewById(R.id.swNotificationAutoFollow);
        notificationUserEngagementSwitch = page.findViewById(R.id.swNotificationUserEngagement);
        rejectedFollowRequestsSwitch = page.findViewById(R.id.swShowRejectedFollowRequestsNotification);
        autoFollowSwitch = page.findViewById(R.id.swAutoFollow);
        autoLikeCommentSwitch = page.findViewById(R.id.swAutoLikeComment);
        notActiveUsersSwitch = page.findViewById(R.id.swNotificationNotActiveUsers);
        updateNotActiveUsersSwitch = page.findViewById(R.id.swUpdateNotActiveUsers);
        notificationDirectMessageSwitch = page.findViewById(R.id.swNotificationDirectMessage);
        privacyPolicyWebView = page.findViewById(R.id.wvPrivacyPolicy);
        // Click bindings come first, then every switch is restored from storage. The engagement
        // row is hidden last, based on entitlement.
        bindDeleteDatabaseClick();
        bindPrivacyPolicyClick();
        initAlwaysUpdateSwitch();
        initAutoUnfollowSwitch();
        initAutoFollowSwitch();
        initAutoLikeCommentSwitch();
        initLostFollowedBySwitch();
        initNotificationAutoUnfollowSwitch();
        initNotificationAutoFollowSwitch();
        initUserEngagementSwitch();
        initNotActiveUsersSwitch();
        initUpdateNotActiveUsersSwitch();
        initRejectedFollowRequestsSwitch();
        initDirectMessageSwitch();
        hideNotificationEngagementIfNotAllowed(page);
        return page;
    }

    /**
     * Persists the interval as given and updates the input only when it shows a different number.
     */
    final void setBlockInterval(int newValue) {
        blockInterval = newValue;
        if(parseIntOrDefault(blockIntervalInput) != newValue){
            blockIntervalInput.setText(String.valueOf(blockInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_INTERVAL",String.valueOf(blockInterval));
    }

    /**
     * No floor is applied here; the floor of 1 is enforced only in clampCommentAmount.
     */
    final void setCommentAmount(int newValue) {
        commentAmount = newValue;
        if(parseIntOrDefault(commentAmountInput) != newValue){
            commentAmountInput.setText(String.valueOf(commentAmount));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_AMOUNT",String.valueOf(commentAmount));
    }

    /**
     * Stores the amount unchanged under BULK_FOLLOW_AMOUNT.
     */
    final void setFollowAmount(int newValue) {
        followAmount = newValue;
        if(parseIntOrDefault(followAmountInput) != newValue){
            followAmountInput.setText(String.valueOf(followAmount));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_AMOUNT",String.valueOf(followAmount));
    }

    /**
     * Stores the interval unchanged under BULK_FOLLOW_INTERVAL; the remote minimum is checked only
     * in clampFollowInterval.
     */
    final void setFollowInterval(int newValue) {
        followInterval = newValue;
        if(parseIntOrDefault(followIntervalInput) != newValue){
            followIntervalInput.setText(String.valueOf(followInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_FOLLOW_INTERVAL",String.valueOf(followInterval));
    }

    /**
     * Only the background color shows on or off. The stored flag is kept separately, so both have
     * to be updated to keep the grid in step.
     */
    void setWorkingHourState(View workingHourButton, boolean turnedOn) {
        int colorId = turnedOn ? R.color.appbar_background : R.color.workingHourPassive;
        workingHourButton.setBackgroundColor(ContextCompat.getColor(activity, colorId));
    }

    /**
     * Generic form of the inline switch setup: a missing key means on, the thumb matches the
     * checked state, and the listener receives the switch and its key.
     */
    private void bindSwitchToSetting(final Switch switchButton, final String settingKey) {
        String active = settingsStore.getPrefixedValue(loggedInUserId,settingKey);
        boolean isActive = active == null ? true : Boolean.valueOf(active);
        switchButton.setChecked(isActive);
        setSwitchThumb(switchButton,isActive);
        switchButton.setOnCheckedChangeListener(new SettingSwitchListener(this, switchButton, settingKey));
    }

    /**
     * Stores the interval unchanged and syncs the text only on a mismatch.
     */
    final void setCommentInterval(int newValue) {
        commentInterval = newValue;
        if(parseIntOrDefault(commentIntervalInput) != newValue){
            commentIntervalInput.setText(String.valueOf(commentInterval));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_COMMENT_INTERVAL",String.valueOf(commentInterval));
    }

    /**
     * Stores the amount unchanged under BULK_LIKE_COMMENT_AMOUNT.
     */
    final void setLikeCommentAmount(int newValue) {
        likeCommentAmount = newValue;
        if(parseIntOrDefault(likeCommentAmountInput) != newValue){
            likeCommentAmountInput.setText(String.valueOf(likeCommentAmount));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_LIKE_COMMENT_AMOUNT",String.valueOf(likeCommentAmount));
    }

    /**
     * Parses the edited text and passes it, by object identity, to the clamp method for that
     * input. For example, clearing the follow amount gives 0, which clampFollowAmount raises to 1,
     * writing "1" back and storing it.
     */
    @Override
    public void onCustomEditTextChanged(CustomEditText editText) {
        int inputValue = parseIntOrDefault(editText);
        if (editText == unfollowAmountInput) {
            clampUnfollowAmount(inputValue);
        } else if (editText == unfollowIntervalInput) {
            clampUnfollowInterval(inputValue);
        } else if (editText == followAmountInput) {
            clampFollowAmount(inputValue);
        } else if (editText == followIntervalInput) {
            clampFollowInterval(inputValue);
        } else if (editText == likeCommentAmountInput) {
            clampLikeCommentAmount(inputValue);
        } else if (editText == likeCommentIntervalInput) {
            clampLikeCommentInterval(inputValue);
        } else if (editText == followFollowingsThresholdInput) {
            clampFollowThreshold(inputValue);
        } else if (editText == unfollowFollowingsThresholdInput) {
            clampUnfollowThreshold(inputValue);
        }
    }

    /**
     * Same sync-then-persist steps as the other set methods, without a lower bound.
     */
    void setBlockAmount(int newValue) {
        blockAmount = newValue;
        if(parseIntOrDefault(blockAmountInput) != newValue){
            blockAmountInput.setText(String.valueOf(newValue));
        }
        settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_AMOUNT",String.valueOf(blockAmount));
    }

    /**
     * Empty text becomes 0 and digits parse normally. Anything that fails to parse, such as a
     * number too large for int, leaves the starting value of 1 and prints the stack trace. For
     * example, "" gives 0, "42" gives 42 and "99999999999" gives 1.
     */
    int parseIntOrDefault(EditText edittext) {
        int inputValue = 1;
        String inputText = edittext.getText().toString();
        if (inputText.equals("")) {
            inputText = "0";
        }
        try {
            inputValue = Integer.parseInt(inputText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputValue;
    }

     /**
      * Needs the general page to have been instantiated; before that, both fields are null.
      */
     final void hideDeleteAndPrivacyViews() {
        deleteDatabaseButton.setVisibility(View.GONE);
        privacyPolicyView.setVisibility(View.GONE);
    }

    /**
     * Picks the checked or unchecked thumb drawable. If the switch field is still null, the
     * NullPointerException is caught and only its stack trace is printed.
     */
    protected void setSwitchThumb(Switch switchButton, boolean checked) {
        int thumb = checked ? R.drawable.switchthumb : R.drawable.switchthumb_unchecked;
        try {
            switchButton.setThumbResource(thumb);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // Reads a numeric remote config value as int
    private int getRemoteConfigInt(String key) {
        // FirebaseRemoteConfig.getLong returns 0 for a key with no value, and the cast keeps only
        // the low 32 bits of a larger long.
        return (int) FirebaseRemoteConfig.getInstance().getLong(key);
    }

    /**
     * Position 0 is titled with the general settings string and every other position with the bulk
     * operations string, matching instantiateItem.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return activity.getString(R.string.generalSettings);
        } else {
            return activity.getString(R.string.bulkOperationsSettings);
        }
    }

    /**
     * Floor of 1, bar sync and persist, in that order. Not final, unlike most of the other clamp
     * methods.
     */
    void clampBlockAmount(int newValue) {
        if(newValue < 1){
            blockAmount = 1;
            blockAmountInput.setText(String.valueOf(blockAmount));
        } else {
            blockAmount = newValue;
        }
        if(blockAmount != blockAmountSeekBar.getProgress()){
            blockAmountSeekBar.setProgress(blockAmount);
        }
        settingsStore.setParameter(loggedInUserId,"BULK_BLOCK_AMOUNT",String.valueOf(blockAmount));
    }

    /**
     * Hides the user-engagement row unless calculation is enabled for this user, or the user has
     * the premium pack or the user-engagement pack.
     */
    private void hideNotificationEngagementIfNotAllowed(View page) {
        boolean isCalculate = settingsStore.isCalculateEnabled(loggedInUserId);
        if (!isCalculate && !SubscriptionPacks.hasPremium(settingsStore) && !SubscriptionPacks.hasUserEngagement(settingsStore)) {
            page.findViewById(R.id.llNotificationUserEngagement).setVisibility(View.GONE);
        }
    }

     /**
      * Reads the user id from the session at call time rather than from the field, deletes that
      * user's records, then finishes the host activity.
      */
     final void resetDataAndFinish() {
        UserDatabase settingsStore = UserDatabase.getInstance(activity);
        SessionPrefs sessionManager = SessionPrefs.getInstance(activity);
        String loggedInUserId = sessionManager.getCurrentUserId();
        settingsStore.deleteUserRecords(loggedInUserId);
        activity.finish();
    }

    /**
     * Two fixed pages; instantiateItem and getPageTitle both treat any position other than 0 as
     * the bulk page.
     */
    @Override
    public int getCount() {
        return 2;
    }

    /**
     * instantiateItem returns each page's root view, so an identity comparison is enough.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }
}
