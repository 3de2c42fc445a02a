/*
 * Two-page pager for story viewers. Page 0 lists viewers with their view counts through a
 * StoryEngagementAdapter. Page 1 is a searchable, selectable user list that is built only when
 * story engagement stats are marked calculated for the current user. Each fully built page
 * registers a BulkUnfollowService in pageHolders under its position, and setPrimaryItem tracks the
 * visible position so dialog and item clicks reach that page's holder. Action and bulk menus are
 * inflated dialogs that keep only the listed buttons; a bulk choice first asks SubscriptionPacks
 * whether it can run or must list required subscriptions.
 */
package app.settings.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.automation.ui.AdFragment;
import app.database.UserDatabase;
import app.followmanager.BulkUnfollowService;
import app.util.DateUtils;
import app.util.SessionPrefs;
import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.AdHelper;

public class StoryViewersPagerAdapter extends PagerAdapter {


    /**
     * Reverse buttons keyed by page position; only engagement pages add one, so in practice only
     * page 0 appears here.
     */
    Map<Integer,Button> reverseButtons = new HashMap<>();

    private AdFragment fragment;
    private String userId;
    Activity activity;
    /**
     * Position last reported by setPrimaryItem; it is 0 before any page becomes primary.
     */
    private int currentPosition;

    /**
     * Set only when page 1 is built with stats ready, and null otherwise.
     */
    SelectableUserListAdapter userListAdapter;


    private UserDatabase database;
    /**
     * Page holders keyed by position; page 1 gets none when stats are not ready, so lookups for it
     * then return null.
     */
    HashMap<Integer,BulkUnfollowService> pageHolders;

    /**
     * The activity, database and current user id are captured once here, and every page built
     * later uses these values.
     */
    public StoryViewersPagerAdapter(AdFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
        this.database = UserDatabase.getInstance(activity);
        this.pageHolders = new HashMap<>();
        userId = SessionPrefs.getInstance(activity).getCurrentUserId();
    }

    /**
     * Both page builders add their view to the container; the filter panel is then hidden on
     * either page, so both layouts must contain rlUserListFilter.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView;
        // Any position other than 1 builds an engagement page.
        if (position != 1)
            pageView = createEngagementPage(container,position);
        else
            pageView = (View) createUserListPage(container,position);


        RelativeLayout filterPanel = (RelativeLayout) pageView.findViewById(R.id.rlUserListFilter);
        filterPanel.setVisibility(View.GONE);

        return pageView;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg1 == arg0;
    }

    /**
     * Only removes the view; the page's entries in pageHolders and reverseButtons stay until a
     * rebuild of that position overwrites them.
     */
    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        container.removeView((View) object);


    }

    /**
     * Every type maps to R.string.views, since the switch has only a default branch.
     */
    private int getViewsLabelRes(int type) {
        switch (type) {

            default:
                return R.string.views;

        }
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return fragment.getString(R.string.totalStoryViewed);
        else
            return fragment.getString(R.string.notViewedStory);
    }


    /**
     * Records the visible page so that getCurrentPageHolder resolves menu and item clicks against
     * it.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);

        currentPosition = position;
    }

    /**
     * Passes an item click to the visible page's holder; when that page has no holder, the click
     * is dropped.
     */
    public void forwardViewClick(View view, int position) {
        BulkUnfollowService currentPageHolder = getCurrentPageHolder();
        if (currentPageHolder != null)
            currentPageHolder.onItemSelected(view, position);
    }


    /**
     * Carries the clicked button's label as the action text and closes the dialog before the
     * action runs.
     */
    class DialogButtonClickListener implements View.OnClickListener {

        private AlertDialog dialog;
        private String text;
        /**
         * True for the per-user action menu and false for the bulk menu, as set by showMenuDialog.
         */
        private boolean singleAction;


        public DialogButtonClickListener(AlertDialog dialog, String text, boolean singleAction) {
            this.text = text;
            this.dialog = dialog;
            this.singleAction = singleAction;
        }

        @Override
        public void onClick(View v) {
            dialog.dismiss();

            // The menu buttons are wired only on pages that also register a holder, so the visible
            // page normally has one here.
            if (singleAction)
                getCurrentPageHolder().onActionSelected(text);
            else {
                // a null list means no further subscription is needed for this bulk action
                List<String> requiredSkus = SubscriptionPacks.getProductList(activity, text);
                if (requiredSkus == null)
                    getCurrentPageHolder().onBulkActionSelected(text);
                else
                    showRequiredSubscriptions(requiredSkus);

            }

        }
    }

    /**
     * Builds one "* sku" line per entry, separated by newlines with none after the last; two
     * entries a and b give "* a\n* b". The result is shown in an OK dialog.
     */
    private void showRequiredSubscriptions(List<String> requiredSkus) {

        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < requiredSkus.size(); i++) {
            String sku = requiredSkus.get(i);

            stringBuilder.append("* ");

            stringBuilder.append(sku);

            if (i < requiredSkus.size() - 1)
                stringBuilder.append("\n");
        }


        showMessageDialog(activity.getString(R.string.requiredSubscriptions, stringBuilder.toString()));
    }


    /**
     * Returns null when the current position has no holder, for example page 1 before stats are
     * ready.
     */
    final BulkUnfollowService getCurrentPageHolder() {
        return pageHolders.get(currentPosition);
    }


    /**
     * Opens the per-user action dialog with only these ids visible; every other id in
     * DateUtils.singleActionButtonIds is hidden.
     */
    final void showActionMenu() {
        showMenuDialog(R.layout.choose_the_action, true, R.id.btnFollow,  R.id.btnUnfollow, R.id.btnBlock, R.id.btnUnblock,
                R.id.btnAddToToBeSentMessageList, R.id.btnRemoveFromToBeSentMessageList,
                R.id.btnAddToToBeLikedList,R.id.btnRemoveFromToBeLikedList,
                R.id.btnAddToAutoWatchList,R.id.btnRemoveFromAutoWatchList,
                R.id.btnAddToWhiteList, R.id.btnAddToBlackList, R.id.btnRemoveFromBlackList, R.id.btnRemoveFromWhiteList, R.id.btnRemoveFromToBeFollowedList, R.id.btnCancelFollowRequest, R.id.btnRemoveFromRejectedRequest);
    }

    /**
     * Opens the bulk dialog with only these ids visible; every other id in
     * DateUtils.bulkActionButtonIds is hidden.
     */
    final void showBulkMenu() {
        showMenuDialog(R.layout.bulk_operation_menu_layout, false, R.id.btnFollowAll, R.id.btnUnfollowAll, R.id.btnBlockAll,R.id.btnFollowAllFollowings, R.id.btnFollowAllFollowers,R.id.btnRemoveAllFromToBeUnfollowedList, R.id.btnRemoveAllFromToBeFollowedList, R.id.btnRemoveAllFromToBeUnblockedList, R.id.btnRemoveAllFromToBeBlockedList, R.id.btnAddAllToWhiteList, R.id.btnAddAllToToBeSentMessageList, R.id.btnRemoveAllFromToBeSentMessageList, R.id.btnAddAllToAutoWatchStoryList, R.id.btnRemoveAllFromAutoWatchStoryList, R.id.btnAddAllToBlackList, R.id.btnRemoveAllFromBlackList, R.id.btnRemoveAllFromWhiteList);
    }

    /**
     * The dialog is shown before its buttons are bound or hidden. Every id in the chosen table
     * must exist in the inflated layout, because ids that are not offered are still looked up and
     * hidden.
     */
    private void showMenuDialog(int layoutResId, boolean individual, int... visibleItems) {

        final AlertDialog dialog = new AlertDialog.Builder(activity).create();
        View dialogView = activity.getLayoutInflater().inflate(layoutResId, null);

        dialog.setView(dialogView);
        dialog.show();

        // The individual flag picks both the id table and, later, whether a click runs as a single
        // or a bulk action.
        int[] items = individual ? DateUtils.singleActionButtonIds : DateUtils.bulkActionButtonIds;

        // buttons not offered here are hidden, together with their row when they sit in one
        for (int item : items) {
            boolean visible = false;

            // Linear scan of the requested ids; an id from the table that is found here is bound,
            // and any other id falls to the hide branch.
            for (int i : visibleItems)
                if (i == item) {
                    visible = true;
                    break;
                }

            if (visible) {
                bindDialogButton(dialog, dialogView, item, individual);
            } else {
                View layoutItem = dialogView.findViewById(item);

                if (layoutItem.getParent() != null && layoutItem.getParent() instanceof LinearLayout) {
                    // Only a parent tagged buttonMenuNewLayout is hidden as a whole row; under any
                    // other parent, just the button itself is hidden.
                    if (((LinearLayout) layoutItem.getParent()).getTag() != null && ((LinearLayout) layoutItem.getParent()).getTag().equals("buttonMenuNewLayout"))
                        ((LinearLayout) layoutItem.getParent()).setVisibility(View.GONE);
                    else
                        layoutItem.setVisibility(View.GONE);
                } else
                    layoutItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The button's displayed text becomes the action key passed on to the holder and to
     * SubscriptionPacks, so the action chosen follows the label string.
     */
    private void bindDialogButton(AlertDialog dialog, View dialogView, int id, boolean individual) {
        Button button = (Button) dialogView.findViewById(id);
        button.setOnClickListener(new DialogButtonClickListener(dialog, button.getText().toString(), individual));
    }


    /**
     * Builds the viewer list page. It sets up the adapter, scroll listener and divider, then the
     * reverse toggle and its label and the menu buttons, and finally registers a holder under the
     * position.
     */
    private View createEngagementPage(final ViewGroup container, final int position) {
        View pageView = activity.getLayoutInflater().inflate(R.layout.user_engagement_layout, container, false);
        container.addView(pageView);
        RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.rvUserEng);
        Button reverseButton = (Button) pageView.findViewById(R.id.btnUserEngReverse);
        reverseButton.setText(getViewsLabelRes(position));
        StoryEngagementAdapter engagementAdapter = new StoryEngagementAdapter(fragment, position);

        LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(engagementAdapter);

        recyclerView.addOnScrollListener(new PackScrollListener(this, manager, engagementAdapter));
        recyclerView.addItemDecoration(new PackDividerDecoration(this, activity, DividerItemDecoration.VERTICAL));

        reverseButton.setOnClickListener(new ArrowToggleClickListener(this, position));

        setupButtons(pageView);
        // The activity must be an AdHelper, or this cast throws; the holder is given the rvUserEng
        // id and the engagement adapter.
        pageHolders.put(position, new BulkUnfollowService(R.id.rvUserEng, (AdHelper) activity, pageView, false, false, engagementAdapter));
        reverseButtons.put(position, reverseButton);

        return pageView;
    }

    /**
     * Wires the action and bulk-operation buttons to listeners holding this adapter; both ids must
     * exist in the page layout.
     */
    private void setupButtons(View layout) {

        Button refreshBtn = (Button) layout.findViewById(R.id.btnUserListAction);
        refreshBtn.setOnClickListener(new ActionMenuOpenListener(this));

        Button buttonsBtn = (Button) layout.findViewById(R.id.btnUserListBulkOperation);
        buttonsBtn.setOnClickListener(new ResetClickListener(this));

    }


    /**
     * Hides the title, description and sort controls, and shows the search field before deciding
     * whether the list can be built.
     */
    private Object createUserListPage(final ViewGroup container, final int position) {
        View pageView = activity.getLayoutInflater().inflate(R.layout.new_user_list_layout, container, false);
        container.addView(pageView);

        TextView userListTitle = (TextView) pageView.findViewById(R.id.tvUserListTitle);
        userListTitle.setVisibility(View.GONE);
        TextView userListDescription = (TextView) pageView.findViewById(R.id.tvUserListDescription);
        userListDescription.setVisibility(View.GONE);

        pageView.findViewById(R.id.etSearch).setVisibility(View.VISIBLE);

        pageView.findViewById(R.id.btnUserListSort).setVisibility(View.GONE);

        // Without the calculated flag for userId, only a message is shown and the operations and
        // title areas are hidden. No adapter, listeners or holder are set up, so page 1 then has
        // no holder.
        if (SessionPrefs.getInstance(activity).getScopedBoolean(userId, "STORY_ENGAGEMENTS_CALCULATED", false) == false) {
            showMessageOnUiThread(fragment.getString(R.string.notViewedStoryNotReady));
            pageView.findViewById(R.id.llOperationsContent).setVisibility(View.GONE);
            pageView.findViewById(R.id.rlTitle).setVisibility(View.GONE);

        } else {

            RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.rvUserList);

            LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
            recyclerView.setLayoutManager(manager);

            userListAdapter = new SelectableUserListAdapter(fragment, true, 28, false, null);

            recyclerView.setAdapter(userListAdapter);

            recyclerView.addOnScrollListener(new InfiniteScrollListener(this, manager));
            recyclerView.addItemDecoration(new BlankDividerDecoration(this, activity, DividerItemDecoration.VERTICAL));

            setupButtons(pageView);
            setupSearch(pageView);

            pageHolders.put(position, new BulkUnfollowService(R.id.rvUserList, (AdHelper) activity, pageView, false, true, userListAdapter));
        }


        // Runs on both branches, so the bulk summary stays hidden whether or not stats are ready.
        pageView.findViewById(R.id.llBulkOperationsSummaryContent).setVisibility(View.GONE);

        return pageView;
    }

    /**
     * ivSearch must be in the layout, since its click listener is set without a check; the toggle
     * listener receives the title and the search field.
     */
    private void setupSearch(View layout) {
        EditText searchEditText = (EditText) layout.findViewById(R.id.etSearch);
        if (searchEditText != null)
            searchEditText.addTextChangedListener(new StoryViewersSearchWatcher(this));

        TextView title = (TextView) layout.findViewById(R.id.tvUserListTitle);

        ImageButton searchButton = (ImageButton) layout.findViewById(R.id.ivSearch);
        searchButton.setOnClickListener(new SearchToggleClickListener(this, title, searchEditText));
    }


    /**
     * runOnUiThread runs the runnable immediately when already on the UI thread, and posts it
     * otherwise.
     */
    private void showMessageOnUiThread(String message) {
        activity.runOnUiThread(new StoryViewersToastRunnable(this, message));
    }

    /**
     * Plain message dialog whose only button, a neutral OK, just closes it.
     */
    private void showMessageDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
        alertDialog.setMessage(message);
        alertDialog.setNeutralButton(activity.getString(R.string.ok), null);
        alertDialog.create().show();
    }


}
