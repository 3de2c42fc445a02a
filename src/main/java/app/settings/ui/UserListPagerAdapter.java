/*
 * Drives a four-page ViewPager. Pages 0 to 2 show engagement lists (likes and comments, likes
 * only, comments only) through UserEngagementAdapter. Page 3 shows a searchable
 * SelectableUserListAdapter list, which is built only once engagement has been calculated. Every
 * page that gets an adapter registers a BulkUnfollowService in pageHolders under its position.
 * setPrimaryItem records currentPage, and menu, filter and item-selection actions use it to reach
 * the holder of the visible page. filterSelections, filterBadges and reverseButtons are also keyed
 * by page position. The action and bulk menus are dialogs inflated from a layout, with every
 * button outside the requested set hidden.
 */
package app.settings.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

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

public class UserListPagerAdapter extends PagerAdapter {

    private AdFragment host;
    Activity activity;
    private UserDatabase database;
    private String currentUserId;
    /**
     * Assigned only when page 3 is built with engagement data; otherwise it stays null.
     */
    SelectableUserListAdapter userListAdapter;
    /**
     * Holds the switch of the most recently opened filter dialog and is replaced on each
     * showFilterDialog call.
     */
    Switch showMutualsSwitch;
    // keeps filter selections of the list pages
    HashMap<Integer, Integer> filterSelections;
    // filter badges of the pages
    Map<Integer, TextView> filterBadges = new HashMap<>();
    // reverse buttons of the engagement pages
    Map<Integer, Button> reverseButtons = new HashMap<>();
    // holders keeps the data of the opened page holders
    HashMap<Integer, BulkUnfollowService> pageHolders;
    /**
     * Position of the page ViewPager last made primary. It is 0 until setPrimaryItem first runs.
     */
    int currentPage;


    public UserListPagerAdapter(AdFragment host) {
        this.host = host;
        activity = host.getActivity();
        database = UserDatabase.getInstance(activity);
        currentUserId = SessionPrefs.getInstance(activity).getCurrentUserId();
        pageHolders = new HashMap<>();
        filterSelections = new HashMap<>();
    }


    @Override
    public int getCount() {
        // Must agree with the positions handled below: 0 to 2 build engagement pages and 3 builds
        // the user list page.
        return 4;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0)
            return host.getString(R.string.likesAndComments);
        else if (position == 1)
            return host.getString(R.string.justLikes);
        else if (position == 2)
            return host.getString(R.string.justComments);
        else
            return host.getString(R.string.ghostFollowedBys);
    }


    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough.
        return o == view;
    }


    /*
    creates the page views
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Both page builders have already added their view to the container. The steps after this
        // only wire the filter controls every page shares.
        View view;
        if (position == 3)
            view = (View) createUserListPage(container, position);
        else
            view = (View) createEngagementPage(container, position);

        RelativeLayout rlUserListFilter = (RelativeLayout) view.findViewById(R.id.rlUserListFilter);
        rlUserListFilter.setVisibility(View.VISIBLE);
        Button btnUserListFilter = (Button) view.findViewById(R.id.btnUserListFilter);
        btnUserListFilter.setOnClickListener(new RefreshClickListener(this));
        filterBadges.put(position, (TextView) view.findViewById(R.id.tvFilterBadge));
        // Each newly created page starts on the all-posts filter. If a page is recreated, this
        // overwrites any selection kept for that position.
        filterSelections.put(position, R.id.rbAllPosts);
        return view;
    }


    private Object createEngagementPage(ViewGroup container, int position) {
        View view = activity.getLayoutInflater()
                .inflate(R.layout.user_engagement_layout, container, false);

        // Attached here so that destroyItem can remove the same object.
        container.addView(view);

        RecyclerView rvUserEng = (RecyclerView) view.findViewById(R.id.rvUserEng);
        Button button = (Button) view.findViewById(R.id.btnUserEngReverse);
        button.setText(getEngagementTitle(position));


        // The position doubles as the list type: 0 is likes and comments, 1 is likes only, 2 is
        // comments only. UserEngagementAdapter also hides row columns based on it.
        UserEngagementAdapter adapter = new UserEngagementAdapter(host, position);
        LinearLayoutManager layoutManager = new LinearLayoutManager(host.getActivity());
        rvUserEng.setLayoutManager(layoutManager);
        rvUserEng.setAdapter(adapter);
        rvUserEng.addOnScrollListener(new PagerScrollAdapterListener(this, layoutManager, adapter));
        rvUserEng.addItemDecoration(new SpacingItemDecoration(this, activity, LinearLayoutManager.VERTICAL));


        button.setOnClickListener(new ExpandToggleClickListener(this, position));
        setupButtons(view);

        // Registered under this position so getCurrentHolder routes menu and selection actions to
        // this page's view and adapter while it is visible.
        pageHolders.put(position, new BulkUnfollowService(R.id.rvUserEng, (AdHelper) activity, view, false, false, adapter));
        reverseButtons.put(position, button);
        return view;
    }


    /**
     * Any position other than 0 or 1 falls back to the comments title, which is the case for 2.
     */
    private int getEngagementTitle(int position) {
        if (position == 0)
            return R.string.total;
        else if (position == 1)
            return R.string.likes;
        else
            return R.string.comments;
    }


    private Object createUserListPage(ViewGroup container, int position) {
        View view = activity.getLayoutInflater().inflate(R.layout.new_user_list_layout,
                container, false);

        container.addView(view);
        ((TextView) view.findViewById(R.id.tvUserListTitle)).setVisibility(View.GONE);
        ((TextView) view.findViewById(R.id.tvUserListDescription)).setVisibility(View.GONE);
        view.findViewById(R.id.etSearch).setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnUserListSort).setVisibility(View.GONE);

        // The list, its adapter and its holder are only set up when the last successful engagement
        // time is not null. When it is null, a message is shown and the operation controls are
        // hidden instead.
        if (database.getEngagement(currentUserId).getLastSuccessfulTime() != null) {
            RecyclerView rvUserList = (RecyclerView) view.findViewById(R.id.rvUserList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(host.getActivity());
            rvUserList.setLayoutManager(layoutManager);
            // Rows are selectable, list type 8 is used, loading is paged rather than whole-list,
            // and there is no search text.
            userListAdapter = new SelectableUserListAdapter(host, true, 8, false, null);
            rvUserList.setAdapter(userListAdapter);
            rvUserList.addOnScrollListener(new PagerScrollListener(this, layoutManager));
            rvUserList.addItemDecoration(new DividerDecoration(this, activity, LinearLayoutManager.VERTICAL));

            setupButtons(view);
            setupSearch(view);

            // Resets paging and loads page 0 before the list is first laid out.
            refreshAdapter(userListAdapter);

            pageHolders.put(position, new BulkUnfollowService(R.id.rvUserList, (AdHelper) activity, view, false, true, userListAdapter));
        } else {
            // This goes through runOnUiThread, so it can be called from any thread.
            showMessageOnUiThread(host.getString(R.string.ghostNotReady));
            // hide the operation button if the user did not calculate user engagements
            view.findViewById(R.id.llOperationsContent).setVisibility(View.GONE);
            view.findViewById(R.id.rlTitle).setVisibility(View.GONE);

        }

        // Hidden on both branches, with or without engagement data.
        view.findViewById(R.id.llBulkOperationsSummaryContent).setVisibility(View.GONE);

        return view;
    }


    private void setupSearch(View view) {
        EditText search = (EditText) view.findViewById(R.id.etSearch);
        // The search watcher is attached only when the layout contains the search field.
        if (search != null) {
            TextWatcher watcher = new SearchTextWatcher(this);
            search.addTextChangedListener(watcher);
        }
        final TextView title = (TextView) view.findViewById(R.id.tvUserListTitle);
        ImageButton ivSearch = (ImageButton) view.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new SearchToggleClickListener(this, title, search));
    }


    /**
     * setups the button onclicklisteners of the pages
     */
    private void setupButtons(View v) {

        ((Button) v.findViewById(R.id.btnUserListAction)).setOnClickListener(new RefreshButtonListener(this));
        ((Button) v.findViewById(R.id.btnUserListBulkOperation)).setOnClickListener(new StopClickListener(this));
    }


    /**
     * Passing true makes showMenu walk DateUtils.actionMenuButtons and dispatch clicks as
     * single-item actions.
     */
    final void showActionMenu() {
        showMenu(R.layout.choose_the_action, true, R.id.btnFollow, R.id.btnUnfollow,
                R.id.btnBlock, R.id.btnUnblock, R.id.btnAddToToBeSentMessageList,
                R.id.btnRemoveFromToBeSentMessageList, R.id.btnAddToToBeLikedList,
                R.id.btnRemoveFromToBeLikedList, R.id.btnAddToAutoWatchList,
                R.id.btnRemoveFromAutoWatchList, R.id.btnAddToWhiteList,
                R.id.btnAddToBlackList, R.id.btnRemoveFromBlackList,
                R.id.btnRemoveFromWhiteList, R.id.btnRemoveFromToBeFollowedList,
                R.id.btnCancelFollowRequest, R.id.btnRemoveFromRejectedRequest);
    }

    /**
     * Passing false selects DateUtils.bulkMenuButtons and sends clicks through the subscription
     * check in DialogButtonListener.
     */
    final void showBulkMenu() {
        showMenu(R.layout.bulk_operation_menu_layout, false, R.id.btnFollowAll, R.id.btnUnfollowAll,
                R.id.btnBlockAll, R.id.btnFollowAllFollowings, R.id.btnFollowAllFollowers,
                R.id.btnRemoveAllFromToBeUnfollowedList, R.id.btnRemoveAllFromToBeFollowedList,
                R.id.btnRemoveAllFromToBeUnblockedList, R.id.btnRemoveAllFromToBeBlockedList,
                R.id.btnAddAllToWhiteList, R.id.btnAddAllToToBeSentMessageList,
                R.id.btnRemoveAllFromToBeSentMessageList, R.id.btnAddAllToAutoWatchStoryList,
                R.id.btnRemoveAllFromAutoWatchStoryList, R.id.btnAddAllToBlackList,
                R.id.btnRemoveAllFromBlackList, R.id.btnRemoveAllFromWhiteList);

    }

    /**
     * shows the menu dialog and hides the buttons that are not listed
     *
     * @param buttonsToShow buttons to show on menu
     */
    private void showMenu(int layout, boolean all, int... buttonsToShow) {

        AlertDialog menu = new AlertDialog.Builder(activity).create();

        View view = activity.getLayoutInflater().inflate(layout, null);
        menu.setView(view);
        // The dialog is shown first. The buttons are then bound or hidden on the view it already
        // holds.
        menu.show();

        // Each id in the chosen master array is either bound or hidden. Ids in buttonsToShow that
        // are missing from the master array are ignored.
        int[] arr = all ? DateUtils.actionMenuButtons : DateUtils.bulkMenuButtons;

        for (int type : arr) {
            boolean found = false;
            for (int value : buttonsToShow) {
                if (value == type) {
                    found = true;
                    break;
                }
            }
            if (found)
                bindMenuButton(menu, view, type, all);
            else {
                View viewToHide = view.findViewById(type);
                // When the button sits inside a LinearLayout tagged "buttonMenuNewLayout", that
                // whole wrapper is hidden rather than the button alone.
                if (viewToHide.getParent() != null && viewToHide.getParent() instanceof LinearLayout
                        && ((LinearLayout) viewToHide.getParent()).getTag() != null
                        && ((LinearLayout) viewToHide.getParent()).getTag().equals("buttonMenuNewLayout"))
                    ((LinearLayout) viewToHide.getParent()).setVisibility(View.GONE);
                else
                    viewToHide.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Dismisses the menu and then passes the clicked button's text, which is its label, to the
     * holder of the page that is current at click time.
     */
    class DialogButtonListener implements View.OnClickListener {
        private AlertDialog dialog;
        private String buttonText;
        private boolean isAction;

        public DialogButtonListener(AlertDialog dialog, String buttonText, boolean isAction) {
            this.buttonText = buttonText;
            this.dialog = dialog;
            this.isAction = isAction;
        }

        @Override
        public void onClick(View view) {
            dialog.dismiss();
            if (isAction) {
                getCurrentHolder().onActionSelected(buttonText);
            } else {
                // A non-null product list means the bulk action is not run; the required
                // subscriptions are listed instead. A null list runs the action.
                List<String> productList = SubscriptionPacks.getProductList(activity, buttonText);
                if (productList == null) {
                    getCurrentHolder().onBulkActionSelected(buttonText);
                } else
                    showRequiredSubscriptions(productList);
            }
        }
    }


    /**
     * binds the onclick listener of a button and dismiss the dialog after click
     */
    private void bindMenuButton(AlertDialog menu, final View view, int id, boolean isAction) {
        Button button = (Button) view.findViewById(id);
        // The label is read when the button is bound, so the key passed on is the button's
        // displayed text.
        DialogButtonListener listener = new DialogButtonListener(menu, button.getText().toString(), isAction);
        button.setOnClickListener(listener);
    }


    /**
     * selects the relevant filter button
     */
    private void restoreFilterSelection(View dialog) {
        ((RadioGroup) dialog.findViewById(R.id.rgFilterType)).check(filterSelections.get(currentPage));
    }

    /**
     * shows filter search panel
     */
    final void showFilterDialog() {
        // Reads the list adapter of the visible page's holder, so the dialog works on the page the
        // user is viewing.
        PagedUserListAdapter list = pageHolders.get(currentPage).getListState();
        ResultsDialogClickListener listener = new ResultsDialogClickListener(this, list);

        AlertDialog.Builder filterMenu = new AlertDialog.Builder(activity);
        filterMenu.setPositiveButton(R.string.showResults, listener).setNegativeButton(R.string.cancel, listener);

        LayoutInflater inflater = activity.getLayoutInflater();
        View dialog = inflater.inflate(R.layout.filter_dialog_layout, null);
        filterMenu.setView(dialog);

        showMutualsSwitch = (Switch) dialog.findViewById(R.id.swShowOnlyMutuals);
        // The switch starts from the adapter's expanded flag and is styled to match its checked
        // state.
        showMutualsSwitch.setChecked(list.isExpanded());
        DateUtils.applySwitchStyle(showMutualsSwitch, showMutualsSwitch.isChecked(), -1);
        // Only one checked-change listener is kept, so setupMutualsListener later replaces this
        // one with SwitchFilterListener. That one is active when the dialog appears.
        showMutualsSwitch.setOnCheckedChangeListener(new ShowAllPostsSwitchListener(this));

        RadioGroup rgFilterType = (RadioGroup) dialog.findViewById(R.id.rgFilterType);
        rgFilterType.setOnCheckedChangeListener(new RadioGroupCheckListener(this));

        // The radio listener is set before this call, so check() notifies it whenever it actually
        // changes the selection.
        restoreFilterSelection(dialog);
        setupMutualsListener();

        filterMenu.create().show();
    }

    private void setupMutualsListener() {
        showMutualsSwitch.setOnCheckedChangeListener(new SwitchFilterListener(this));
    }


    /**
     * Inverse of getSelectedFilterIndex. Any index of 4 or more maps to six months; for example, 7
     * gives rb6MonthsPosts.
     */
    int getFilterId(int pos) {
        if (pos == 0)
            return R.id.rbAllPosts;
        else if (pos == 1)
            return R.id.rb1WeekPosts;
        else if (pos == 2)
            return R.id.rb1MonthPosts;
        else if (pos == 3)
            return R.id.rb3MonthsPosts;

            // default
        else
            return R.id.rb6MonthsPosts;
    }

    final int getSelectedFilterIndex() {
        // A selection must already be stored for currentPage, which instantiateItem does for every
        // created page. Any unrecognised id maps to index 4.
        int selectedId = filterSelections.get(currentPage);
        if (selectedId == R.id.rbAllPosts)
            return 0;
        else if (selectedId == R.id.rb1WeekPosts)
            return 1;
        else if (selectedId == R.id.rb1MonthPosts)
            return 2;
        else if (selectedId == R.id.rb3MonthsPosts)
            return 3;

            // default
        else
            return 4;
    }

    final BulkUnfollowService getCurrentHolder() {
        return pageHolders.get(currentPage);
    }

    public void forwardView(View view, int position) {
        BulkUnfollowService holder = getCurrentHolder();
        // Null when the visible page is the user list page built without engagement data.
        if (holder != null)
            holder.onItemSelected(view, position);
    }

    private void showMessageOnUiThread(String message) {
        activity.runOnUiThread(new ToastRunnable(this, message));
    }


    private void showRequiredSubscriptions(List<String> productList) {
        StringBuilder results = new StringBuilder();
        // Builds a bulleted list with a newline between entries but none after the last. For
        // example, packs A and B give "* A\n* B".
        for (int i = 0; i < productList.size(); i++) {
            String packName = productList.get(i);
            results.append("* ");
            results.append(packName);
            if (i < productList.size() - 1)
                results.append("\n");
        }
        String message = activity.getString(R.string.requiredSubscriptions, results.toString());
        showMessageDialog(message);
    }


    private void showMessageDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        // A null listener on the neutral button just dismisses the dialog.
        builder.setNeutralButton(activity.getString(R.string.ok), null);
        builder.create().show();
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed. pageHolders, filterBadges and the other maps keep the
        // position's entries until the page is created again and overwrites them.
        container.removeView((View) object);
    }

    void refreshAdapter(PagedUserListAdapter adapter) {
        // Order matters: the cursor is reset before page 0 loads, and only then are observers
        // notified so the list rebinds.
        adapter.resetCursor();
        adapter.loadFirstPage();
        adapter.notifyDataSetChanged();
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this when the visible page changes. getCurrentHolder, showFilterDialog
        // and getSelectedFilterIndex all read the value it sets.
        currentPage = position;
    }

}
