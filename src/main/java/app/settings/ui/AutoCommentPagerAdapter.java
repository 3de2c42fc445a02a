/*
 * Drives a four-page pager for automatic liking and commenting, building each page only when the
 * pager asks for it. instantiateItem records each page's views, adapters and controllers in maps
 * keyed by page position. setPrimaryItem stores the visible page in currentPage, and the menu,
 * dialog, click and removal methods use it to pick the adapter or controller they act on. The
 * settings page reads its switches, feed amount and comment rows from the per-account settings
 * store and writes every change back there. The media pages also carry a statistics panel whose
 * expand button reacts to both touch and click, kept in step by a shared flag.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.automation.ui.AdFragment;
import app.database.UserDatabase;
import app.decoration.RowSpacingDecoration;
import app.followmanager.BulkUnfollowService;
import app.model.MediaItem;
import app.model.Parameter;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;
import tr.net.lorlabex.instagram.view.CustomEditText;

/**
 * Four fixed pages: 0 and 1 are media lists of types 2 and 3, 2 is a user list, and 3 is the
 * auto-comment settings page. The maps below are keyed by page position, and confirmed text from
 * custom edit fields comes back through onCustomEditTextChanged.
 */
public class AutoCommentPagerAdapter extends PagerAdapter implements CustomEditText.CustomEditTextDelegate {
    /**
     * Every bulk button the bulk menu layout can hold. showBulkDialog wires the ones it is given
     * and hides each of the others, or the menu row that holds it.
     */
    private static int[] bulkButtonIds = new int[]{
            R.id.btnFollowAll,
            R.id.btnUnfollowAll,
            R.id.btnBlockAll,
            R.id.btnUnblockAll,
            R.id.btnFollowAllFollowings,
            R.id.btnFollowAllFollowers,
            R.id.btnRemoveAllFromToBeUnfollowedList,
            R.id.btnRemoveAllFromToBeFollowedList,
            R.id.btnRemoveAllFromToBeUnblockedList,
            R.id.btnRemoveAllFromToBeBlockedList,
            R.id.btnAddAllToWhiteList,
            R.id.btnRemoveAllFromWhiteList,
            R.id.btnAddAllToToBeSentMessageList,
            R.id.btnRemoveAllFromToBeSentMessageList,
            R.id.btnAddAllToAutoWatchStoryList,
            R.id.btnRemoveAllFromAutoWatchStoryList,
            R.id.btnAddAllToBlackList,
            R.id.btnRemoveAllFromBlackList,
            R.id.btnCancelAllFollowRequest,
            R.id.btnRemoveAllFromRejectedRequest,
            R.id.btnRemoveAllFromWaitingToBeLikes
    };

    private AdFragment fragment;
    private Button addCommentButton;
    private LinearLayout commentContainer;
    private Switch activateSwitch;
    private RemoveCommentClickListener removeListener;
    private CommentFocusChangeListener focusListener;
    /**
     * Comment rows keyed by their tag, which is also the name of the stored comment parameter; an
     * empty map means no comment is left.
     */
    private Map<String, RelativeLayout> commentLayouts;
    /**
     * Media adapters of pages 0 and 1, filled by createMediaPage. Methods that act on the current
     * media page expect currentPage to be one of these keys.
     */
    Map<Integer, MediaToBeLikedAdapter> mediaAdapters = new HashMap();
    UserDatabase settingsStore;
    private Map<Integer, RecyclerView> recyclerViews;
    /**
     * Controllers of user list pages, stored only for page 2 by createUserListPage.
     */
    Map<Integer, BulkUnfollowService> userListControllers;
    private Map<Integer, View> removeAllButtons;
    private Map<Integer, View> removeButtons;
    private SeekBar feedAmountSeekBar;
    /**
     * Feed amount, kept within 1..40 by setFeedAmount; 10 is used and stored when no FEED_AMOUNT
     * value exists yet.
     */
    private int feedAmount = 10;
    int accentColor;
    CustomEditText feedAmountEdit;
    private CommentEditorActionListener editorListener;
    private Map<Integer, View> pageViews;
    private int displayWidth;
    /**
     * Set on a touch-down that opened a collapsed panel, so the click that follows does not close
     * it again.
     */
    private boolean statisticsExpandedByTouch;
    String accountName;
    AdHelper activity;
    Switch autoLikeSwitch;
    /**
     * Position of the page the pager last reported as primary; it stays 0 until setPrimaryItem
     * first runs.
     */
    int currentPage;

    /**
     * Saves a comment when its field loses focus, using the field's tag as the comment key.
     */
    private class CommentFocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (!hasFocus) {
                AutoCommentPagerAdapter.this.saveComment((String) view.getTag(), (TextView) view);
            }
        }
    }

    /**
     * Saves on any editor action and returns true, so the action counts as handled.
     */
    private class CommentEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            AutoCommentPagerAdapter.this.saveComment((String) v.getTag(), v);
            return true;
        }
    }

    /**
     * Dismisses the dialog, then passes the clicked button's label to the controller stored for
     * currentPage: to onActionSelected when built from the action menu, otherwise to
     * onBulkActionSelected. The controller is looked up at click time, so a controller must exist
     * for the page that is current then.
     */
    class BulkActionClickListener implements View.OnClickListener {
        private AlertDialog dialog;
        private String buttonText;
        /**
         * True for buttons wired by showActionMenu, false for those wired by showBulkMenu.
         */
        private boolean removeAction;

        public BulkActionClickListener(AlertDialog dialog, String buttonText, boolean removeAction) {
            this.buttonText = buttonText;
            this.dialog = dialog;
            this.removeAction = removeAction;
        }

        @Override
        public void onClick(View v) {
            this.dialog.dismiss();
            if (this.removeAction) {
                AutoCommentPagerAdapter.this.userListControllers.get(AutoCommentPagerAdapter.this.currentPage).onActionSelected(this.buttonText);
            } else {
                AutoCommentPagerAdapter.this.userListControllers.get(AutoCommentPagerAdapter.this.currentPage).onBulkActionSelected(this.buttonText);
            }
        }
    }

    /**
     * Removes one comment. The remove button carries the same tag as its row and its stored
     * parameter.
     */
    private class RemoveCommentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // A null row means this tag was already removed, for example by a second click on the
            // same button, so nothing happens.
            RelativeLayout rl = AutoCommentPagerAdapter.this.commentLayouts.get(v.getTag());
            if (rl != null) {
                // The row is hidden but stays in the container. Hiding it first
                // lets a field that loses its focus here save before the comment is deleted.
                rl.setVisibility(View.GONE);
                AutoCommentPagerAdapter.this.settingsStore.deleteParameter((String) v.getTag());
                AutoCommentPagerAdapter.this.commentLayouts.remove(v.getTag());
                // auto commenting needs at least one comment, so switch it off when the last one is gone
                if (AutoCommentPagerAdapter.this.commentLayouts.isEmpty()) {
                    AutoCommentPagerAdapter.this.showMessage(AutoCommentPagerAdapter.this.activity.getString(R.string.youShouldAddAtLeastOneComment));
                    AutoCommentPagerAdapter.this.activateSwitch.setChecked(false);
                }
            }
        }
    }

    /**
     * Reads the account id, display width and accent color once. Every page built later uses these
     * values, and the per-page maps start empty.
     */
    public AutoCommentPagerAdapter(AdFragment fragment) {
        this.editorListener = new CommentEditorActionListener();
        this.focusListener = new CommentFocusChangeListener();
        this.removeListener = new RemoveCommentClickListener();
        this.fragment = fragment;
        this.activity = (AdHelper) fragment.getActivity();
        this.settingsStore = UserDatabase.getInstance(this.activity);
        this.recyclerViews = new HashMap();
        this.userListControllers = new HashMap();
        this.removeAllButtons = new HashMap();
        this.removeButtons = new HashMap();
        this.pageViews = new HashMap();
        this.displayWidth = DateUtils.getDisplayWidth(this.activity);
        this.accentColor = DateUtils.getAccentColor(this.activity);
        this.accountName = SessionPrefs.getInstance(this.activity).getCurrentUserId();
        this.commentLayouts = new HashMap();
    }

    private void setControlsVisible(boolean enabled) {
        int i = View.VISIBLE;
        // The comment list and the add button are shown or hidden together.
        this.commentContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
        Button button = this.addCommentButton;
        if (!enabled) {
            i = View.GONE;
        }
        button.setVisibility(i);
    }

    /**
     * Builds the settings page and binds its controls. The setup calls must follow the
     * findViewById assignments, since each one uses the fields set here; loadAutoComments needs
     * commentContainer to hold the rows.
     */
    private View inflateSettingsPage(ViewGroup container) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.to_be_liked_settings_layout, container, false);
        // The view is added here because the pager expects instantiateItem to attach it;
        // isViewFromObject later matches the returned view itself.
        container.addView(view);
        this.activateSwitch = (Switch) view.findViewById(R.id.swActivateMediaComment);
        this.autoLikeSwitch = (Switch) view.findViewById(R.id.swAutoLikeCommentMyFeed);
        this.feedAmountEdit = (CustomEditText) view.findViewById(R.id.eFeedAmountToBeLiked);
        this.feedAmountSeekBar = (SeekBar) view.findViewById(R.id.sbFeedAmountToBeLiked);
        this.commentContainer = (LinearLayout) view.findViewById(R.id.llMessageContent);
        this.addCommentButton = (Button) view.findViewById(R.id.fabAddNewComment);
        // Lets a confirmed feed amount reach onCustomEditTextChanged.
        this.feedAmountEdit.setCustomDelegate(this);
        setupActivateSwitch();
        setupAutoLikeSwitch();
        setupFeedAmountListeners();
        setupFeedAmountSeekBar();
        setupAddButton();
        loadAutoComments();
        return view;
    }

    /**
     * Opens the per-item action dialog. In action mode every listed button is wired, and a click
     * sends its label to onActionSelected of the current controller.
     */
    final void showActionMenu() {
        showBulkDialog(R.layout.choose_the_action, true, R.id.btnFollow, R.id.btnUnfollow, R.id.btnBlock, R.id.btnUnblock, R.id.btnAddToToBeSentMessageList, R.id.btnRemoveFromToBeSentMessageList, R.id.btnAddToToBeLikedList, R.id.btnRemoveFromToBeLikedList, R.id.btnAddToAutoWatchList, R.id.btnRemoveFromAutoWatchList, R.id.btnAddToWhiteList, R.id.btnAddToBlackList, R.id.btnRemoveFromBlackList, R.id.btnRemoveFromWhiteList, R.id.btnRemoveFromToBeFollowedList, R.id.btnCancelFollowRequest, R.id.btnRemoveFromRejectedRequest);
    }

    /**
     * Marks the current media page's items as done in the store under the adapter's mode, then
     * empties the adapter. This only works while page 0 or 1 is current, as only those have
     * adapters.
     */
    final void saveCurrentPageList() {
        this.settingsStore.markMediaDone(this.accountName, this.mediaAdapters.get(Integer.valueOf(this.currentPage)).getMode());
        this.mediaAdapters.get(this.currentPage).clear();
    }

    /**
     * Removes the selected media of the current page. Each item is marked processed in the store,
     * unselected and removed from the adapter, and then the processed entries are deleted in one
     * call.
     */
    final void removeSelectedFromList() {
        List<Integer> indexList = this.mediaAdapters.get(Integer.valueOf(this.currentPage)).getSelectedIds();
        // A set, so the count in the toast counts each media id once.
        Set<String> removedSet = new HashSet();
        // walk backwards so removing items does not shift the remaining indexes
        for (int i = indexList.size() - 1; i >= 0; i--) {
            // For selected indexes 1 and 4 in that order, 4 is removed first, so index 1 still
            // names the same item.
            int index = indexList.get(i).intValue();
            MediaToBeLikedAdapter adapter = this.mediaAdapters.get(Integer.valueOf(this.currentPage));
            MediaItem mediaObject = adapter.getItem(index);
            removedSet.add(mediaObject.getMediaId());
            this.settingsStore.markMediaProcessed(this.accountName, mediaObject.getMediaId(), adapter.getMode());
            adapter.toggleSelection(index);
            adapter.removeItem(index);
        }
        // Deletes in one call all the entries marked processed in the loop above for this account.
        this.settingsStore.deleteProcessedMedias(this.accountName);
        Toast.makeText(this.activity, this.activity.getString(R.string.removeFromListResult, new Object[]{Integer.valueOf(removedSet.size()), this.activity.getString(R.string.toBeLikedCommentedList)}), Toast.LENGTH_LONG).show();
    }

    private void setupAddButton() {
        this.addCommentButton.setOnClickListener(new AutoCommentClickListener(this));
    }

    /**
     * Loads the stored FEED_AMOUNT, or stores the default 10 when none exists, so the key is
     * present after the first visit. The seek bar runs from 0 to 40 and starts at the amount.
     */
    private void setupFeedAmountSeekBar() {
        String value = this.settingsStore.getPrefixedValue(this.accountName, "FEED_AMOUNT");
        if (value != null) {
            this.feedAmount = Integer.parseInt(value);
        } else {
            this.settingsStore.setParameter(this.accountName, "FEED_AMOUNT", String.valueOf(this.feedAmount));
        }
        this.feedAmountSeekBar.setMax(40);
        this.feedAmountSeekBar.setProgress(this.feedAmount);
    }

    /**
     * Adds one row per stored comment without focus. addCommentRow inserts each row at index 0, so
     * the rows show in the reverse of the order the store returns them.
     */
    private void loadAutoComments() {
        List<Parameter> commentParameters = this.settingsStore.getAutoCommentParameters(this.accountName);
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        for (Parameter parameter : commentParameters) {
            addCommentRow(inflater, parameter.getName(), parameter.getValue(), false);
        }
    }

    /**
     * Boolean.valueOf treats a missing key, or any text other than a case-insensitive true, as
     * off. The state is set before the listener is attached, so setChecked here does not go
     * through the toggle listener.
     */
    private void setupActivateSwitch() {
        String value = this.settingsStore.getPrefixedValue(this.accountName, "ACTIVATE_AUTO_COMMENT");
        boolean active = value == null ? false : Boolean.valueOf(value).booleanValue();
        this.activateSwitch.setChecked(active);
        DateUtils.applySwitchStyle(this.activateSwitch, active, this.accentColor);
        setControlsVisible(active);
        this.activateSwitch.setOnCheckedChangeListener(new AutoCommentToggleListener(this));
    }

    /**
     * Same pattern as setupActivateSwitch: the stored text is parsed, applied, styled, and only
     * then is the listener attached.
     */
    private void setupAutoLikeSwitch() {
        String value = this.settingsStore.getPrefixedValue(this.accountName, "AUTO_LIKE_COMMENT_MY_FEED");
        boolean active = value == null ? false : Boolean.valueOf(value).booleanValue();
        this.autoLikeSwitch.setChecked(active);
        DateUtils.applySwitchStyle(this.autoLikeSwitch, active, this.accentColor);
        this.autoLikeSwitch.setOnCheckedChangeListener(new AutoLikeToggleListener(this));
    }

    private void setupFeedAmountListeners() {
        this.feedAmountEdit.setOnEditorActionListener(new FeedAmountDoneActionListener(this));
        this.feedAmountEdit.setOnEditorActionListener(new FeedAmountDoneEditorListener(this));
        this.feedAmountEdit.setOnFocusChangeListener(new FeedAmountFocusLossListener(this));
        this.feedAmountEdit.setOnFocusChangeListener(new FeedAmountFocusClearListener(this));
        this.feedAmountSeekBar.setOnSeekBarChangeListener(new FeedAmountSeekBarListener(this));
        this.feedAmountSeekBar.setOnSeekBarChangeListener(new FeedAmountSeekProgressListener(this));
    }

    /**
     * Hides the description and the collapsible content, clears the arrow's margins and turns it
     * 180 degrees; expandStatistics reverses the visibility and rotation.
     */
    private void collapseStatistics(View pageView) {
        pageView.findViewById(R.id.tvUserListDescription).setVisibility(View.GONE);
        pageView.findViewById(R.id.collapsibleContent).setVisibility(View.GONE);
        View statisticsExpand = pageView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statisticsExpand.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        statisticsExpand.setLayoutParams(params);
        statisticsExpand.setRotation(180.0f);
    }

    private void setupSearchField(View pageView) {
        EditText etSearch = (EditText) pageView.findViewById(R.id.etSearch);
        etSearch.setVisibility(View.VISIBLE);
        if (etSearch != null) {
            etSearch.addTextChangedListener(new MediaListSearchWatcher(this));
        }
    }

    private void setupStatisticsToggle(View pageView) {
        View expandView = pageView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        expandView.setOnClickListener(new ViewClickListener(this, pageView));
        expandView.setOnTouchListener(new ViewTouchListener(this, pageView));
    }

    /**
     * The pager calls this with the page it shows. The menus, dialogs, item clicks and removals
     * find their page through currentPage.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        this.currentPage = position;
    }

    /**
     * Fills the statistics panel of media page 0 or 1; position 0 reads the like-and-comment
     * settings, any other position the comment-only ones. The status text is chosen in this order:
     * the stored last status, or never run, when both mode and service are on; not in working
     * hours when only the service is on; service not active otherwise. A set in_progress flag
     * replaces any of these with running.
     */
    private void updateStatistics(View pageView, int pagePosition) {
        SessionPrefs preferences = SessionPrefs.getInstance(this.activity);
        UserDatabase database = UserDatabase.getInstance(this.activity);
        String account = preferences.getCurrentUserId();
        String lastRun = pagePosition == 0 ? preferences.getBulkLikeCommentRunTime(account) : preferences.getBulkCommentRunTime(account);
        String summary = pagePosition == 0 ? this.fragment.getString(R.string.bulkLikeCommentSummary) : this.fragment.getString(R.string.bulkCommentSummary);
        int preferenceInterval = pagePosition == 0 ? DateUtils.getBulkLikeCommentInterval(preferences, account) : DateUtils.getBulkCommentInterval(preferences, account);
        int databaseInterval = DateUtils.getIntervalSetting(database, account, pagePosition == 0 ? "BULK_LIKE_COMMENT_INTERVAL" : "BULK_COMMENT_INTERVAL", pagePosition == 0 ? "bulk_like_interval_min" : "bulk_comment_interval_min");
        if (pagePosition == 0) {
            preferences.loadBulkLikeCommentSettings(account);
        } else {
            preferences.loadBulkCommentSettings(account);
        }
        // The larger interval wins: 30 from preferences and 45 from the database gives 45 minutes.
        preferenceInterval = Math.max(preferenceInterval, databaseInterval);
        String pagePrefix = pagePosition == 0 ? "like" : "comment";
        String defaultDisplay = database.getPrefixedValue(account, pagePrefix.concat("_").concat("LAST_EXECUTION_STATUS_NEW"));
        // A missing mode value counts as on, the same as a stored ON.
        boolean pageActive = isOnOrUnset(database, account, pagePrefix);
        boolean serviceActive = isBooleanSettingOn(database, account, pagePosition == 0 ? "BULK_LIKE_COMMENT_ACTIVE" : "BULK_COMMENT_ACTIVE");
        if (pageActive && serviceActive) {
            if (defaultDisplay == null) {
                defaultDisplay = this.activity.getString(R.string.neverRunBefore);
            }
        } else if (serviceActive) {
            defaultDisplay = this.activity.getString(R.string.notInWorkingHours);
        } else {
            defaultDisplay = this.activity.getString(R.string.bulkServiceNotActive);
        }
        if (preferences.getScopedBooleanWithDefault(account, pagePrefix, "in_progress", false)) {
            defaultDisplay = this.activity.getString(R.string.running);
        }
        Calendar calendar = Calendar.getInstance();
        Date nextRun = null;
        // without a previous run, the next run is counted from the first start of the application
        if (lastRun == null) {
            String storedFirstRun = preferences.getApplicationFirstRunTime();
            if (storedFirstRun != null) {
                nextRun = DateUtils.parseDate(storedFirstRun);
            } else {
                preferences.setApplicationFirstRunTime(DateUtils.nowAsString());
                nextRun = new Date();
            }
        } else {
            nextRun = DateUtils.parseDate(lastRun);
        }
        // A date that cannot be parsed to a value falls back to the current time.
        if (nextRun == null) {
            nextRun = new Date();
        }
        calendar.setTime(nextRun);
        // Field 12 is Calendar.MINUTE, so the interval is added in minutes; a last run at 10:00
        // with an interval of 45 gives a next run at 10:45.
        calendar.add(12, preferenceInterval);
        String nextRunText = DateUtils.toDisplayText(DateUtils.formatDateTime(calendar.getTime()));
        ((TextView) pageView.findViewById(R.id.tvLastServiceRunTime)).setText(lastRun);
        ((TextView) pageView.findViewById(R.id.tvLastServiceNextRunTime)).setText(nextRunText);
        ((TextView) pageView.findViewById(R.id.tvLastServiceRunStatus)).setText(defaultDisplay);
        ((TextView) pageView.findViewById(R.id.tvBulkOperationsSummary)).setText(summary);
    }

    /**
     * Shows the description and content again and turns the arrow back to 0 degrees; the margins
     * are zero in both states.
     */
    private void expandStatistics(View pageView) {
        pageView.findViewById(R.id.tvUserListDescription).setVisibility(View.VISIBLE);
        pageView.findViewById(R.id.collapsibleContent).setVisibility(View.VISIBLE);
        View statisticsExpand = pageView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        statisticsExpand.setRotation(0.0f);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statisticsExpand.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        statisticsExpand.setLayoutParams(params);
    }

    private void setupUserListButtons(View pageView) {
        ((Button) pageView.findViewById(R.id.btnUserListAction)).setOnClickListener(new ActionMenuClickListener(this));
        ((Button) pageView.findViewById(R.id.btnUserListBulkOperation)).setOnClickListener(new BulkMenuClickListener(this));
    }

    /**
     * Whether or not the amount is accepted, the field, seek bar and store are rewritten with the
     * kept value, so invalid text is replaced. For example, 55 with a current amount of 10 shows
     * and stores 10 again.
     */
    void setFeedAmount(int amount) {
        // values outside 1..40 keep the previous amount
        if (!(amount == 0 || amount < 1 || amount > 40)) {
            this.feedAmount = amount;
        }
        this.feedAmountEdit.setText(String.valueOf(this.feedAmount));
        this.feedAmountSeekBar.setProgress(this.feedAmount);
        this.settingsStore.setParameter(this.accountName, "FEED_AMOUNT", String.valueOf(this.feedAmount));
    }

    /**
     * Pages are rebuilt whenever the pager needs them, and each map put overwrites the entry for
     * that position, so the maps refer to the latest instance of each page.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position == 0) {
            return createMediaPage(container, 2, position);
        }
        if (position == 1) {
            return createMediaPage(container, 3, position);
        }
        if (position == 2) {
            return createUserListPage(container, Integer.valueOf(position));
        }
        return inflateSettingsPage(container);
    }

    /**
     * Creates a comment row, stores it under the tag, and wires its field and remove button with
     * the shared listeners. The tag on both views is how saves and removals find the comment. The
     * row is inserted at index 0, so new rows show at the top; pass focus as true to put the
     * cursor in a new row.
     */
    void addCommentRow(LayoutInflater inflater, String tag, String text, boolean focus) {
        RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.auto_comment_layout, this.commentContainer, false);
        this.commentLayouts.put(tag, row);
        CustomEditText commentEdit = (CustomEditText) row.findViewById(R.id.etMessageContent);
        commentEdit.setTag(tag);
        commentEdit.setText(text);
        commentEdit.setFocusableInTouchMode(true);
        if (focus) {
            commentEdit.requestFocus();
        }
        // Lets confirmed text reach onCustomEditTextChanged, which uses the result only for the
        // feed amount field.
        commentEdit.setCustomDelegate(this);
        commentEdit.setOnEditorActionListener(this.editorListener);
        commentEdit.setOnFocusChangeListener(this.focusListener);
        ImageButton removeButton = (ImageButton) row.findViewById(R.id.fabRemoveComment);
        removeButton.setTag(tag);
        removeButton.setOnClickListener(this.removeListener);
        this.commentContainer.addView(row, 0);
    }

    /**
     * Shows the arrow and the summary block and attaches the expand listeners for this page view.
     */
    private void showStatisticsSummary(View pageView) {
        ImageButton expandButton = (ImageButton) pageView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        LinearLayout statisticsSummary = (LinearLayout) pageView.findViewById(R.id.rlBulkOperationsSummary);
        expandButton.setVisibility(View.VISIBLE);
        statisticsSummary.setVisibility(View.VISIBLE);
        setupStatisticsToggle(pageView);
    }

    /**
     * Keeps only btnRemoveAllFromWaitingToBeLikes of the bulk buttons; every other id in
     * bulkButtonIds is hidden.
     */
    final void showBulkMenu() {
        showBulkDialog(R.layout.bulk_operation_menu_layout, false, new int[]{R.id.btnRemoveAllFromWaitingToBeLikes});
    }

    /**
     * Needs createMediaPage to have stored both buttons for this position first, or the map
     * lookups return null.
     */
    private void setupPageButtons(int pagePosition) {
        this.removeButtons.get(Integer.valueOf(pagePosition)).setOnClickListener(new RemoveActionClickListener(this, pagePosition));
        this.removeAllButtons.get(Integer.valueOf(pagePosition)).setOnClickListener(new DeleteDialogOwner(this));
    }

    /**
     * Runs on click, after onStatisticsTouch has handled the touch-down. A tap on a collapsed
     * panel expands it on touch and sets the flag, and the click then only clears the flag; a tap
     * on an open panel leaves the flag false, so the click collapses it.
     */
    void toggleStatistics(View pageView) {
        // The touch that led to this click has already expanded the panel.
        if (statisticsExpandedByTouch) {
            statisticsExpandedByTouch = false;
            return;
        }
        // A visible content area is collapsed and a hidden one is expanded.
        if (pageView.findViewById(R.id.collapsibleContent).getVisibility() == View.VISIBLE) {
            collapseStatistics(pageView);
        } else {
            expandStatistics(pageView);
        }
    }

    /**
     * Writes the field's current text under the comment tag; it runs on both focus loss and editor
     * action, so one edit can be saved twice.
     */
    private void saveComment(String tag, TextView commentTextView) {
        this.settingsStore.initRelationTables(tag, commentTextView.getText().toString());
    }

    /**
     * Restyles the switch, stores the flag as true or false text that setupActivateSwitch reads
     * back, and shows or hides the comment controls.
     */
    void setActivateAutoComment(boolean active) {
        DateUtils.applySwitchStyle(this.activateSwitch, active, this.accentColor);
        this.settingsStore.setParameter(this.accountName, "ACTIVATE_AUTO_COMMENT", String.valueOf(active));
        setControlsVisible(active);
    }

    /**
     * Builds page 2. It hides the title and summary, sets up the user list adapter and its scroll
     * listener, and stores a BulkUnfollowService as the page controller that dialog buttons and
     * item clicks on page 2 use.
     */
    private View createUserListPage(ViewGroup container, Integer viewIndex) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.new_user_list_layout, container, false);
        container.addView(view);
        view.findViewById(R.id.tvUserListTitle).setVisibility(View.GONE);
        view.findViewById(R.id.llBulkOperationsSummaryContent).setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvUserList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        SelectableUserListAdapter userListAdapter = new SelectableUserListAdapter(this.fragment, true, 17, false, null);
        recyclerView.setAdapter(userListAdapter);
        recyclerView.addOnScrollListener(new UserListScrollListener(this, layoutManager, userListAdapter));
        setupUserListButtons(view);
        setupSearchField(view);
        this.userListControllers.put(viewIndex, new BulkUnfollowService(R.id.rvUserList, this.activity, view, false, true, userListAdapter));
        return view;
    }

    /**
     * Builds the mode key from the prefix and the default suffix. A missing value counts as on,
     * and otherwise only the exact text ON does.
     */
    private boolean isOnOrUnset(UserDatabase database, String account, String modeKey) {
        String storedValue = database.getPrefixedValue(account, DateUtils.normalizeKey(DateUtils.buildKey(modeKey, DateUtils.getDefaultSuffix())));
        return storedValue == null || "ON".equals(storedValue);
    }

    /**
     * A missing key counts as on; a stored value is on only if Boolean.valueOf reads it as true,
     * ignoring case.
     */
    private boolean isBooleanSettingOn(UserDatabase settings, String account, String key) {
        String storedValue = settings.getPrefixedValue(account, key);
        if (storedValue == null) {
            return true;
        }
        return Boolean.valueOf(storedValue).booleanValue();
    }

    /**
     * In action mode each listed id is wired and every other button keeps its layout state.
     * Otherwise each id in bulkButtonIds is either wired when listed or hidden: a button whose
     * parent is a LinearLayout tagged buttonMenuNewLayout has that parent hidden, and any other
     * button is hidden by itself. Every id looked up must exist in the inflated layout.
     */
    private void showBulkDialog(int layoutResId, boolean actionMode, int... buttonIds) {
        AlertDialog dialog = new AlertDialog.Builder(this.activity).create();
        View layout = this.activity.getLayoutInflater().inflate(layoutResId, null);
        if (!actionMode) {
            layout.findViewById(R.id.btnRemoveAllFromWaitingToBeLikes).setVisibility(View.VISIBLE);
        }
        dialog.setView(layout);
        dialog.show();
        if (!actionMode) {
            // only the requested bulk buttons stay visible; the rest (or their menu row) are hidden
            for (int defaultButtonId : bulkButtonIds) {
                boolean activeButton = false;
                for (int activeButtonId : buttonIds) {
                    if (activeButtonId == defaultButtonId) {
                        activeButton = true;
                        break;
                    }
                }
                if (activeButton) {
                    setDialogButton(dialog, layout, defaultButtonId, actionMode);
                } else {
                    View button = layout.findViewById(defaultButtonId);
                    if (button.getParent() == null || !(button.getParent() instanceof LinearLayout) ||
                            ((LinearLayout) button.getParent()).getTag() == null ||
                            !((LinearLayout) button.getParent()).getTag().equals("buttonMenuNewLayout")) {
                        button.setVisibility(View.GONE);
                    } else {
                        ((LinearLayout) button.getParent()).setVisibility(View.GONE);
                    }
                }
            }
            return;
        }
        for (int actionButtonId : buttonIds) {
            setDialogButton(dialog, layout, actionButtonId, actionMode);
        }
    }

    /**
     * The button's visible label is what the controller receives, so the controller tells actions
     * apart by their label text.
     */
    private void setDialogButton(AlertDialog dialog, View layout, int buttonId, boolean actionMode) {
        Button button = (Button) layout.findViewById(buttonId);
        button.setOnClickListener(new BulkActionClickListener(dialog, button.getText().toString(), actionMode));
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the maps keep their entries for this position until the page
        // is built again.
        container.removeView((View) object);
    }

    /**
     * Media page titles include the count from countActivity for that page's media type, read
     * again on each call.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return this.fragment.getString(R.string.toBeLikedCommentedMedias, new Object[]{Integer.valueOf(this.settingsStore.countActivity(this.accountName, 2))});
        }
        if (position == 1) {
            return this.fragment.getString(R.string.toBeCommentedMedias, new Object[]{Integer.valueOf(this.settingsStore.countActivity(this.accountName, 3))});
        }
        if (position == 2) {
            return this.fragment.getString(R.string.autoLikeCommentFollowings);
        }
        return this.fragment.getString(R.string.autoLikeCommentSettings);
    }

    @Override
    public void onCustomEditTextChanged(CustomEditText customEditText) {
        int enteredAmount = parseAmount(customEditText);
        if (customEditText == this.feedAmountEdit) {
            setFeedAmount(enteredAmount);
        }
    }

    /**
     * Empty text gives 0, which setFeedAmount rejects. Text that fails to parse, such as letters
     * or a number too large for an int, gives 1, which setFeedAmount accepts.
     */
    int parseAmount(EditText editText) {
        String rawAmount = editText.getText().toString();
        if (rawAmount.equals("")) {
            rawAmount = "0";
        }
        try {
            return Integer.parseInt(rawAmount);
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Shows a dialog whose single neutral OK button only closes it.
     */
    void showMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setMessage(message);
        builder.setNeutralButton(this.activity.getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * On media pages the adapter position is read from the RecyclerView rather than taken from the
     * passed position. On page 2 the controller gets both the view and the position, and only when
     * one is stored. Clicks on page 3 do nothing.
     */
    public void onItemClick(View itemView, int position) {
        int i = this.currentPage;
        if (i == 0 || i == 1) {
            this.mediaAdapters.get(Integer.valueOf(this.currentPage)).selectItem(this.recyclerViews.get(Integer.valueOf(this.currentPage)).getChildLayoutPosition(itemView));
        } else if (i == 2 && this.userListControllers.get(Integer.valueOf(i)) != null) {
            this.userListControllers.get(Integer.valueOf(this.currentPage)).onItemSelected(itemView, position);
        }
    }

    /**
     * Builds a media page for one media type and records its remove buttons, recycler view,
     * adapter and view under the position. The buttons are recorded before setupPageButtons, which
     * reads those maps. updateStatistics runs only here, so the panel shows the values from when
     * the page was built.
     */
    private View createMediaPage(ViewGroup container, int mediaType, int pagePosition) {
        View view = this.activity.getLayoutInflater().inflate(R.layout.media_to_be_liked_layout, container, false);
        container.addView(view);
        this.removeAllButtons.put(Integer.valueOf(pagePosition), view.findViewById(R.id.btnRemoveAllFromListAction));
        this.removeButtons.put(Integer.valueOf(pagePosition), view.findViewById(R.id.btnRemoveFromListAction));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvMediaToBeLiked);
        recyclerView.addItemDecoration(new RowSpacingDecoration(this.activity));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
        recyclerView.setLayoutManager(layoutManager);
        MediaToBeLikedAdapter mediaAdapter = new MediaToBeLikedAdapter(this.fragment, mediaType);
        recyclerView.setAdapter(mediaAdapter);
        recyclerView.addOnScrollListener(new EngagementScrollListener(this, layoutManager, mediaAdapter));
        this.recyclerViews.put(Integer.valueOf(pagePosition), recyclerView);
        this.mediaAdapters.put(Integer.valueOf(pagePosition), mediaAdapter);
        showStatisticsSummary(view);
        updateStatistics(view, pagePosition);
        setupPageButtons(pagePosition);
        ((TextView) view.findViewById(R.id.tvUserListDescription)).setText(pagePosition == 0 ? this.activity.getString(R.string.toBeLikedListDescription) : this.activity.getString(R.string.toBeCommentedListDescription));
        this.pageViews.put(Integer.valueOf(pagePosition), view);
        return view;
    }

    void onStatisticsTouch(MotionEvent event, View pageView) {
        // A touch only expands and never collapses.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // True only when this touch opens a collapsed panel, which tells the click that
            // follows to leave it open.
            statisticsExpandedByTouch = pageView.findViewById(R.id.collapsibleContent).getVisibility() != View.VISIBLE;
            expandStatistics(pageView);
        }
    }
}
