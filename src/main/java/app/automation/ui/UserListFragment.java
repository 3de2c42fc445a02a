/*
 * Base screen for user lists. A subclass supplies the layout through createListView;
 * createContentView then reads the fragment arguments, puts a SelectableUserListAdapter into the
 * RecyclerView and builds a BulkUnfollowService that receives item selections and chosen menu
 * actions. The userRelationType argument steers the rest: whether a bulk-service summary panel
 * appears and which service it reports on, which search widgets show, and which extra buttons the
 * bulk menu reveals. Menu dialogs come from showBulkMenu and route clicks through
 * MenuClickListener, which checks SubscriptionPacks before bulk actions. createProgressDialog must
 * run before showProgress or dismissProgress.
 */
package app.automation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.SelectableUserListAdapter;
import app.followmanager.BulkUnfollowService;
import app.database.UserDatabase;
import app.util.DateUtils;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;

public abstract class UserListFragment extends AdFragment {
    protected Button actionButton, bulkOperationButton;
    protected RecyclerView rv;
    /**
     * Read from KEY_USER_RELATION_TYPE in createContentView; the summary, search and menu branches
     * all compare against it.
     */
    protected int userRelationType;
    protected SelectableUserListAdapter adapter;
    protected BulkUnfollowService userListController;
    protected Activity activity;
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Set on touch-down when the summary was collapsed. The touch handler expands it at once, and
     * the click that follows sees the flag, skips its own toggle and clears it, so the panel does
     * not collapse right after opening.
     */
    private boolean summaryExpandedByTouch;

    /**
     * Precondition: createProgressDialog has already run, since progressDialog is only assigned
     * there. The isShowing check makes repeated calls harmless.
     */
    public void dismissProgress() {
        if (progressDialog.isShowing())
            progressDialog.dismiss();

    }

    /**
     * Builds an untitled loading dialog that cannot be cancelled by the user, but does not show
     * it; showProgress and dismissProgress reuse this instance.
     */
    public void createProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
    }

    /**
     * The isShowing check keeps repeated calls from stacking shows.
     */
    public void showProgress() {
        if (!progressDialog.isShowing())
            progressDialog.show();

    }

    protected abstract View createListView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState);

    /**
     * Rebuilds the title as 'title (count)' from the adapter's current count, e.g. title Followers
     * with 12 items gives 'Followers (12)'. A missing KEY_TITLE gives an empty title. Unlike
     * createContentView, this always appends the count and ignores KEY_SHOW_SIZE_ON_TITLE.
     */
    protected void updateTitle() {
        String title = getArguments().getString("KEY_TITLE");
        TextView tv = (TextView) rootView.findViewById(R.id.tvUserListTitle);
        tv.setText(title != null ? title.concat(" (").concat(String.valueOf(adapter.countItems())).concat(")") : "");
    }

    /**
     * Gives the expand arrow a click listener and a touch listener that share
     * summaryExpandedByTouch, so a single tap expands or collapses the panel exactly once.
     */
    private void bindStatsToggle(final View rootView) {
        final View expand = rootView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the toggle when the touch-down already expanded the panel; the flag is
                // then cleared for the next tap.
                if (!summaryExpandedByTouch)
                    toggleSummary(rootView);
                summaryExpandedByTouch = false;
            }
        });

        expand.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Notes whether the content was hidden at touch-down, before onStatsTouch expands
                // it.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                    summaryExpandedByTouch = rootView.findViewById(R.id.collapsibleContent).getVisibility() != View.VISIBLE;
                onStatsTouch(motionEvent, rootView);
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }

    /**
     * Fills the summary panel for the current account. The starting values are for the bulk follow
     * service. Relation types 13, 20, 19 and 30 swap every key and getter for the unfollow,
     * unblock, block and 'smf' sets. Any other summary type keeps the follow values.
     */
    private void bindBulkStatus(View rootView) {

        SessionPrefs prefs = SessionPrefs.getInstance(getActivity());
        UserDatabase db = UserDatabase.getInstance(getActivity());
        String placeHolder = getString(R.string.neverRunBefore);
        String currentAccountId = prefs.getCurrentUserId();
        String lastExecutionTime = prefs.getBulkFollowRunTime(currentAccountId);

        String lastExecutionStatusKey = "follow";
        String placeHolderMessage = getString(R.string.bulkFollowSummary);
        String requiredActivKey = "BULK_FOLLOW_ACTIVE";
        int intervalMin = DateUtils.getFollowIntervalMinutes(prefs, currentAccountId);
        String bulkDbIntervalKey = "BULK_FOLLOW_INTERVAL";
        String bulkDbIntervalDefault = "bulk_follow_interval_min";
        int setIntervalInMins = DateUtils.getIntervalSetting(db, currentAccountId, bulkDbIntervalKey, bulkDbIntervalDefault);
        prefs.getBulkFollowLastBlockTime(currentAccountId);

        if (userRelationType == 13) {
            lastExecutionTime = prefs.getBulkUnfollowRunTime(currentAccountId);
            lastExecutionStatusKey = "unfollow";
            placeHolderMessage = getString(R.string.bulkUnfollowSummary);
            requiredActivKey = "BULK_UNFOLLOW_ACTIVE";
            intervalMin = DateUtils.getUnfollowIntervalMinutes(prefs, currentAccountId);
            bulkDbIntervalKey = "BULK_UNFOLLOW_INTERVAL";
            bulkDbIntervalDefault = "bulk_unfollow_interval_min";
            setIntervalInMins = DateUtils.getIntervalSetting(db, currentAccountId, bulkDbIntervalKey, bulkDbIntervalDefault);
            prefs.getBulkUnfollowLastBlockTime(currentAccountId);
        } else if (userRelationType == 20) {
            lastExecutionTime = prefs.getBulkUnblockRunTime(currentAccountId);
            lastExecutionStatusKey = "unblock";
            placeHolderMessage = getString(R.string.bulkUnblockSummary);
            requiredActivKey = "BULK_UNBLOCK_ACTIVE";
            intervalMin = DateUtils.getUnblockIntervalMinutes(prefs, currentAccountId);
            bulkDbIntervalKey = "BULK_UNBLOCK_INTERVAL";
            bulkDbIntervalDefault = "bulk_unblock_interval_min";
            setIntervalInMins = DateUtils.getIntervalSetting(db, currentAccountId, bulkDbIntervalKey, bulkDbIntervalDefault);
            prefs.getBulkUnblockLastBlockTime(currentAccountId);
        } else if (userRelationType == 19) {
            lastExecutionTime = prefs.getBulkBlockRunTime(currentAccountId);
            lastExecutionStatusKey = "block";
            placeHolderMessage = getString(R.string.bulkBlockSummary);
            requiredActivKey = "BULK_BLOCK_ACTIVE";
            intervalMin = DateUtils.getBlockIntervalMinutes(prefs, currentAccountId);
            bulkDbIntervalKey = "BULK_BLOCK_INTERVAL";
            bulkDbIntervalDefault = "bulk_block_interval_min";
            setIntervalInMins = DateUtils.getIntervalSetting(db, currentAccountId, bulkDbIntervalKey, bulkDbIntervalDefault);
            prefs.getBulkBlockLastBlockTime(currentAccountId);
        } else if (userRelationType == 30) {
            lastExecutionTime = prefs.getSendMessageRunTime(currentAccountId);
            lastExecutionStatusKey = "smf";
            placeHolderMessage = getString(R.string.messageToNewFollowersSummary);
            requiredActivKey = "SEND_MESSAGE_ACTIVE";
            intervalMin = DateUtils.getSendMessageIntervalMinutes(prefs, currentAccountId);
            // This service takes a fixed 60-minute configured interval instead of reading one from
            // the database.
            setIntervalInMins = 60;
            prefs.getSendMessageLastBlockTime(currentAccountId);
        }
        // The effective interval is the larger of the two values, e.g. 30 computed and 45
        // configured gives 45.
        if (setIntervalInMins > intervalMin)
            intervalMin = setIntervalInMins;
        // The stored status key is built as '<statusKey>_LAST_EXECUTION_STATUS_NEW', e.g.
        // 'follow_LAST_EXECUTION_STATUS_NEW' for the default case.
        String status = db.getPrefixedValue(currentAccountId, lastExecutionStatusKey + "_" + "LAST_EXECUTION_STATUS_NEW");
        boolean bulkFollowEnabled = isSettingOn(db, currentAccountId, lastExecutionStatusKey);
        boolean activeSettingOn = isSettingEnabled(db, currentAccountId, requiredActivKey);

        // Order of precedence: an inactive service beats being outside the current time slot, and
        // both beat the stored status. A missing stored status shows the never-run placeholder.
        // The in-progress flag below overrides all of these with 'running'.
        if (!bulkFollowEnabled || !activeSettingOn) {
            if (!activeSettingOn)
                status = getString(R.string.bulkServiceNotActive);
            else
                status = getString(R.string.notInWorkingHours);
        } else if (status == null) {
            status = placeHolder;
        }
        // The in-progress flag is read per account under the status key, defaulting to false when
        // absent.
        boolean run = prefs.getScopedBooleanWithDefault(currentAccountId, lastExecutionStatusKey, "in_progress", false);
        if (run)
            status = getString(R.string.running);
        String nextRunTime;
        Calendar currCal = Calendar.getInstance();
        Date date = null;
        // With no recorded run, the next run is counted from the app's first-run time. If that is
        // missing too, now is saved as the first-run time and used as the base.
        if (lastExecutionTime == null) {
            String firstRunTime = prefs.getApplicationFirstRunTime();
            if (firstRunTime != null)
                date = DateUtils.parseDate(firstRunTime);
            else {
                prefs.setApplicationFirstRunTime(DateUtils.formatNow());
                date = new Date();
            }
        } else {
            date = DateUtils.parseDate(lastExecutionTime);
        }
        // A date that fails to parse falls back to now, so the next run shows as now plus the
        // interval.
        if (date == null)
            date = new Date();
        currCal.setTime(date);
        // Next run = base time + intervalMin, e.g. a last run at 10:00 with a 45-minute interval
        // shows 10:45.
        currCal.add(Calendar.MINUTE, intervalMin);
        nextRunTime = DateUtils.formatDate(currCal.getTime());
        nextRunTime = DateUtils.toDisplayDate(nextRunTime);
        TextView tv = (TextView) rootView.findViewById(R.id.tvLastServiceRunTime);
        // The stored last-run string is shown as it is, and a null value leaves the text empty;
        // only the next run time goes through toDisplayDate.
        tv.setText(lastExecutionTime);
        tv = (TextView) rootView.findViewById(R.id.tvLastServiceNextRunTime);
        tv.setText(nextRunTime);
        tv = (TextView) rootView.findViewById(R.id.tvLastServiceRunStatus);
        tv.setText(status);
        tv = (TextView) rootView.findViewById(R.id.tvBulkOperationsSummary);
        tv.setText(placeHolderMessage);
    }

    /**
     * Reads this service's switch for the current time slot, keyed from the service key and
     * DateUtils.currentTimeSlot and then normalized. A missing value counts as on; otherwise only
     * exactly 'ON' does.
     */
    private boolean isSettingOn(UserDatabase db, String currentAccountId, String key) {
        String result = db.getPrefixedValue(currentAccountId, DateUtils.normalizeKey(DateUtils.buildKey(key, DateUtils.currentTimeSlot())));
        return result == null || "ON".equals(result);
    }

    /**
     * A missing value counts as enabled; otherwise Boolean.valueOf decides, so only 'true', in any
     * letter case, is enabled.
     */
    private boolean isSettingEnabled(UserDatabase db, String currentAccountId, String key) {
        String activ = db.getPrefixedValue(currentAccountId, key);
        return activ == null || Boolean.valueOf(activ);
    }

    /**
     * Only touch-down expands the panel; every other touch action is ignored here.
     */
    void onStatsTouch(MotionEvent motionEvent, View rootView) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            expandSummary(rootView);
        }
    }

    /**
     * Shows the description and the collapsible content, turns the arrow to rotation 0 and clears
     * its margins. The arrow's layout params are cast to LinearLayout's, so its parent in the
     * layout must be a LinearLayout.
     */
    private void expandSummary(View rootView) {
        rootView.findViewById(R.id.tvUserListDescription).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.collapsibleContent).setVisibility(View.VISIBLE);
        View arrow = rootView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        arrow.setRotation(0f);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        arrow.setLayoutParams(layoutParams);
        rootView.findViewById(R.id.tvUserListDescription).setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of expandSummary: hides both views, clears the arrow's margins and rotates it 180
     * degrees.
     */
    protected void collapseSummary(View rootView) {
        rootView.findViewById(R.id.tvUserListDescription).setVisibility(View.GONE);
        rootView.findViewById(R.id.collapsibleContent).setVisibility(View.GONE);
        View arrow = rootView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrow.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        arrow.setLayoutParams(layoutParams);
        arrow.setRotation(180f);
    }

    /**
     * Chooses by the current visibility of collapsibleContent, so it stays in step with any
     * expansion the touch handler already made.
     */
    final void toggleSummary(View rootView) {
        if (rootView.findViewById(R.id.collapsibleContent).getVisibility() == View.VISIBLE) {
            collapseSummary(rootView);
        } else {
            expandSummary(rootView);
        }
    }

    /**
     * The root from createListView must contain every id looked up here. The arguments bundle must
     * be set, because getArguments() is used directly.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = createListView(inflater, parent, savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        userRelationType = args.getInt("KEY_USER_RELATION_TYPE");
        boolean removeFromList = args.getBoolean("KEY_REMOVE_FROM_USER_LIST");
        // The bulk-operations flag defaults to true when the argument is absent;
        // KEY_REMOVE_FROM_USER_LIST defaults to false.
        boolean bulkOpsVisible = args.getBoolean("KEY_BULK_OPERATIONS_VISIBLE", true);

        // The adapter is built with the async-list flag (default false) and an optional related
        // object id from the arguments.
        adapter = new SelectableUserListAdapter(this, false, userRelationType,
                args.getBoolean("KEY_ASYNC_LIST", false), args.getString("KEY_RELATED_OBJECT_ID"));
        rv = (RecyclerView) rootView.findViewById(R.id.rvUserList);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new HeaderDecoration(this, activity, DividerItemDecoration.VERTICAL));
        actionButton = (Button) rootView.findViewById(R.id.btnUserListAction);
        actionButton.setOnClickListener(new TypeClickListener(this));
        bulkOperationButton = (Button) rootView.findViewById(R.id.btnUserListBulkOperation);
        bulkOperationButton.setOnClickListener(new SortClickListener(this));
        // The controller shares the adapter and root view; onViewAttached and the menu listener
        // pass item selections and actions to it.
        userListController = new BulkUnfollowService(R.id.rvUserList, (AdHelper) getActivity(), rootView, removeFromList, bulkOpsVisible, adapter);

        // An explicit description sets the given string. Otherwise, types without a summary hide
        // the whole summary content block. A summary type goes on to get its panel and status
        // below in either case.
        if (args.getBoolean("KEY_USER_LIST_DESCRIPTION_VISIBLE")) {
            int descriptionStrId = args.getInt("KEY_USER_LIST_DESCRIPTION_VISIBLE_STR_ID");
            TextView descriptionTV = (TextView) rootView.findViewById(R.id.tvUserListDescription);
            descriptionTV.setText(getString(descriptionStrId));
        } else if (!isSummaryVisibleType()) {
            rootView.findViewById(R.id.llBulkOperationsSummaryContent).setVisibility(View.GONE);
        }
        if (isSummaryVisibleType()) {
            showSummaryPanel(rootView);
            bindBulkStatus(rootView);
        }

        boolean showListSize = args.getBoolean("KEY_SHOW_SIZE_ON_TITLE", true);
        String title = args.getString("KEY_TITLE");
        TextView tv = (TextView) rootView.findViewById(R.id.tvUserListTitle);
        int userCount = adapter.countItems();
        // The title shows 'title (count)' when KEY_SHOW_SIZE_ON_TITLE is true, which is the
        // default; the plain title when it is false; empty text when KEY_TITLE is missing.
        tv.setText(title != null ? showListSize ? title.concat(" (").concat(String.valueOf(userCount)).concat(")") : title : "");
        // An empty list replaces the RecyclerView with a 'no users' message, but only when size
        // display is on; with it off, an empty list just shows an empty RecyclerView.
        if (showListSize && userCount == 0) {
            rv.setVisibility(View.GONE);
            TextView tvNoUsers = (TextView) rootView.findViewById(R.id.tvNoUsersInTheList);
            tvNoUsers.setVisibility(View.VISIBLE);
            tvNoUsers.setText(getString(R.string.noUsersInTheList, title));
        }
        // Type 24 swaps the title for a visible search field; types 21 and 10 hide both search
        // widgets.
        if (userRelationType == 24) {
            tv.setVisibility(View.GONE);
            rootView.findViewById(R.id.etSearch).setVisibility(View.VISIBLE);
        }
        if (userRelationType == 21 || userRelationType == 10) {
            rootView.findViewById(R.id.etSearch).setVisibility(View.GONE);
            rootView.findViewById(R.id.ivSearch).setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * Makes the expand arrow and the summary row visible, then attaches the tap handling that
     * expands and collapses the details.
     */
    private void showSummaryPanel(View rootView) {
        ImageButton expandArrow = (ImageButton) rootView.findViewById(R.id.ibBulkOperationsStatisticsExpand);
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.rlBulkOperationsSummary);
        expandArrow.setVisibility(View.VISIBLE);
        linearLayout.setVisibility(View.VISIBLE);
        bindStatsToggle(rootView);
    }

    // relation types whose list shows the bulk service summary panel
    private boolean isSummaryVisibleType() {
        // Types 16 and 18 show the panel, but bindBulkStatus has no branch for them, so they
        // report the bulk-follow values.
        return userRelationType == 13 || userRelationType == 16
                || userRelationType == 20 || userRelationType == 19
                || userRelationType == 18 || userRelationType == 30;
    }

    /**
     * Plain message dialog whose single neutral OK button only closes it. It uses the activity
     * field, so createContentView must have run first.
     */
    private void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg);
        builder.setNeutralButton(activity.getString(R.string.ok), null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Each show*Menu method pairs a layout with the button ids to enable. Menus built on
     * choose_the_action pass choice true and run actions directly; bulk_operation_menu_layout
     * menus pass false and go through the subscription check.
     */
    final void showUnblockActionMenu() {
        int[] subMenu = new int[]{R.id.btnUnblock};
        showBulkMenu(R.layout.choose_the_action, true, subMenu);
    }

    /**
     * Full bulk menu. An id listed here is only bound if it also appears in
     * DateUtils.user_bulk_action_menu, because showBulkMenu loops over that array, not over this
     * one.
     */
    final void showBulkMenuFull() {
        int[] subMenu = new int[]{R.id.btnFollowAll, R.id.btnUnfollowAll,
                R.id.btnBlockAll, R.id.btnFollowAllFollowings, R.id.btnFollowAllFollowers,
                R.id.btnRemoveAllFromToBeUnfollowedList, R.id.btnRemoveAllFromToBeFollowedList,
                R.id.btnRemoveAllFromToBeUnblockedList, R.id.btnRemoveAllFromToBeBlockedList,
                R.id.btnAddAllToWhiteList, R.id.btnRemoveAllFromWhiteList,
                R.id.btnAddAllToToBeSentMessageList, R.id.btnRemoveAllFromToBeSentMessageList,
                R.id.btnAddAllToAutoWatchStoryList, R.id.btnRemoveAllFromAutoWatchStoryList,
                R.id.btnAddAllToBlackList, R.id.btnRemoveAllFromBlackList,
                R.id.btnCancelAllFollowRequest, R.id.btnRemoveAllFromRejectedRequest};
        showBulkMenu(R.layout.bulk_operation_menu_layout, false, subMenu);
    }

    final void showUnblockMenu() {
        int[] subMenu = new int[]{R.id.btnUnblockAll};
        showBulkMenu(R.layout.bulk_operation_menu_layout, false, subMenu);
    }

    final void showFollowFollowingMenu() {
        int[] subMenu = new int[]{R.id.btnFollowAllFollowings, R.id.btnFollowAllFollowers};
        showBulkMenu(R.layout.bulk_operation_menu_layout, false, subMenu);
    }

    final void showCancelRequestMenu() {
        int[] subMenu = new int[]{R.id.btnCancelAllFollowRequest};
        showBulkMenu(R.layout.bulk_operation_menu_layout, false, subMenu);
    }

    final void showCancelRequestActionMenu() {
        int[] subMenu = new int[]{R.id.btnCancelFollowRequest};
        showBulkMenu(R.layout.choose_the_action, true, subMenu);
    }

    /**
     * Full single-user action menu; its ids are matched against DateUtils.user_action_menu.
     */
    final void showActionMenuFull() {
        int[] subMenu = new int[]{R.id.btnFollow, R.id.btnUnfollow, R.id.btnBlock,
                R.id.btnUnblock, R.id.btnAddToToBeSentMessageList, R.id.btnRemoveFromToBeSentMessageList,
                R.id.btnAddToToBeLikedList, R.id.btnRemoveFromToBeLikedList,
                R.id.btnAddToAutoWatchList, R.id.btnRemoveFromAutoWatchList,
                R.id.btnAddToWhiteList, R.id.btnAddToBlackList,
                R.id.btnRemoveFromBlackList, R.id.btnRemoveFromWhiteList,
                R.id.btnRemoveFromToBeFollowedList, R.id.btnCancelFollowRequest, R.id.btnRemoveFromRejectedRequest};
        showBulkMenu(R.layout.choose_the_action, true, subMenu);
    }

    /**
     * Inflates the layout into a new dialog and shows it. It then walks the master id array for
     * the mode, user_action_menu when choice is true and user_bulk_action_menu otherwise. Ids that
     * appear in enabledOptions get a MenuClickListener; every other id is hidden.
     */
    private void showBulkMenu(int layout, boolean choice, int... enabledOptions) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View layoutView = inflater.inflate(layout, null);
        // In bulk mode, types 21 and 22 make their cancel-all-requests and remove-all-rejected
        // buttons visible. If such an id is in the master array but not in enabledOptions, the
        // loop below hides it again.
        if (!choice) {
            if (userRelationType == 21) {
                layoutView.findViewById(R.id.btnCancelAllFollowRequest).setVisibility(View.VISIBLE);
            }
            if (userRelationType == 22) {
                layoutView.findViewById(R.id.btnRemoveAllFromRejectedRequest).setVisibility(View.VISIBLE);
            }
        }

        dialog.setView(layoutView);
        dialog.show();
        for (int id : choice ? DateUtils.user_action_menu : DateUtils.user_bulk_action_menu) {
            boolean isValid = false;
            // Linear search of enabledOptions; the arrays are short, so each master id is checked
            // against every enabled id.
            for (int _id : enabledOptions) {
                if (_id == id) {
                    isValid = true;
                    break;
                }
            }
            if (isValid) {
                bindMenuButton(dialog, layoutView, id, choice);
            } else {
                //noinspection ConstantConditions
                View view = layoutView.findViewById(id);
                // If a disabled button's parent is a LinearLayout tagged 'buttonMenuNewLayout',
                // the whole parent row is hidden; otherwise only the button is. Every master id
                // must exist in the inflated layout, or view is null here.
                if (view.getParent() != null && view.getParent() instanceof LinearLayout && ((LinearLayout) view.getParent()).getTag() != null
                        && ((LinearLayout) view.getParent()).getTag().equals("buttonMenuNewLayout")) {
                    ((LinearLayout) view.getParent()).setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The button's visible text becomes the action string passed on, so the controller and
     * SubscriptionPacks identify actions by their label. reomvelEnabled is passed on as
     * removeEnabled.
     */
    private void bindMenuButton(AlertDialog dialog, View layoutView, int btnId, boolean reomvelEnabled) {
        @SuppressWarnings("ConstantConditions")
        Button button = (Button) layoutView.findViewById(btnId);
        button.setOnClickListener(new MenuClickListener(dialog, button.getText().toString(), reomvelEnabled));
    }

    /**
     * Joins the names as '* name' lines with no trailing newline, e.g. [A, B] gives '* A\n* B',
     * and shows them inside the requiredSubscriptions message.
     */
    private void showRequiredSubscriptions(List<String> requiredSubscriptions) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < requiredSubscriptions.size(); i++) {
            builder.append("* ").append(requiredSubscriptions.get(i));
            if (i < (requiredSubscriptions.size() - 1))
                builder.append("\n");
        }
        showErrorDialog(activity.getString(R.string.requiredSubscriptions, builder.toString()));
    }

    @Override
    public void onViewAttached(View v, int position) {
        // Passes each attached list item view and its position on to the controller.
        userListController.onItemSelected(v, position);
    }

    /**
     * Handles a tap on a menu button: it closes the menu, then runs the action chosen by the
     * button label.
     */
    class MenuClickListener implements View.OnClickListener {
        private AlertDialog dialog;
        private String actionText;
        private boolean removeEnabled;

        public MenuClickListener(AlertDialog dialog, String action, boolean removeEnabled) {
            actionText = action;
            this.dialog = dialog;
            this.removeEnabled = removeEnabled;
        }

        @Override
        public void onClick(View v) {
            // The menu is dismissed before the action runs, so any dialog the action opens is not
            // stacked on top of it.
            dialog.dismiss();
            // Choice menus run the action straight away. Bulk actions run only when
            // SubscriptionPacks returns no required-subscription list for the label.
            if (removeEnabled) {
                userListController.onActionSelected(actionText);
            } else {
                List<String> requiredSubscriptions;
                // Any non-null list blocks the action, even an empty one, which shows the message
                // with no names.
                if ((requiredSubscriptions = SubscriptionPacks.getProductList(activity, actionText)) != null) {
                    showRequiredSubscriptions(requiredSubscriptions);
                } else {
                    userListController.onBulkActionSelected(actionText);
                }
            }
        }
    }
}
