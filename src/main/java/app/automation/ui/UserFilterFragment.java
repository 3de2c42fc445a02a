/*
 * Adds a filter dialog to the searchable user list, with a radio group for the period filter and a
 * switch for mutual-only results. createListView must run first, because it sets activity,
 * filterBadge and the default selectedFilterId that the dialog uses. The static access methods
 * open the private mapping from index to radio id, and the list refresh, to other classes in the
 * package.
 */
package app.automation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import app.database.UserDatabase;
import app.settings.ui.PagedUserListAdapter;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.service.NotActiveUsersService;

public class UserFilterFragment extends SearchableUserListFragment {
    TextView filterBadge;
    /**
     * Radio button id of the chosen filter. It starts as rbAllPosts and is kept between dialogs,
     * so each new dialog re-checks it.
     */
    int selectedFilterId;
    /**
     * Copied from getActivity in createListView and null before that, which is why
     * showFilterDialog needs createListView to have run.
     */
    Activity activity;
    Switch showMutualsSwitch;

    /**
     * The radio listener is attached before this runs, so check may also notify it.
     */
    private void checkSelectedFilter(View layout) {
        ((RadioGroup) layout.findViewById(R.id.rgFilterType)).check(this.selectedFilterId);
    }

    /**
     * One ConfirmDialogListener handles both buttons. The mutuals switch starts from
     * adapter.isExpanded() and gets its listener only after setChecked, so that first setChecked
     * does not retint it.
     */
    final void showFilterDialog() {
        PagedUserListAdapter adapter = this.userListController.getListState();
        ConfirmDialogListener filterListener = new ConfirmDialogListener(this, adapter);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
        dialogBuilder.setPositiveButton(R.string.showResults, filterListener).setNegativeButton(R.string.cancel, filterListener);
        View innerView = this.activity.getLayoutInflater().inflate(R.layout.filter_dialog_layout, null);
        dialogBuilder.setView(innerView);
        this.showMutualsSwitch = (Switch) innerView.findViewById(R.id.swShowOnlyMutuals);
        this.showMutualsSwitch.setChecked(adapter.isExpanded());
        ((RadioGroup) innerView.findViewById(R.id.rgFilterType)).setOnCheckedChangeListener(new RadioCheckListener(this));
        checkSelectedFilter(innerView);
        bindMutualsListener();
        dialogBuilder.create().show();
    }

    /**
     * Maps the stored radio id to an index: all posts gives 0, one week 1, one month 2, three
     * months 3, and any other id, rb6MonthsPosts among them, gives 4.
     */
    final int getFilterIndex() {
        if (this.selectedFilterId == R.id.rbAllPosts) {
            return 0;
        }
        if (this.selectedFilterId == R.id.rb1WeekPosts) {
            return 1;
        }
        if (this.selectedFilterId == R.id.rb1MonthPosts) {
            return 2;
        }
        return this.selectedFilterId == R.id.rb3MonthsPosts ? 3 : 4;
    }

    private void bindMutualsListener() {
        this.showMutualsSwitch.setOnCheckedChangeListener(new ShowMutualsCheckListener(this));
    }

    // Static accessors for the private helpers below.
    static int access$3500(UserFilterFragment fragment, int index) {
        return fragment.filterIdForIndex(index);
    }

    static void access$3600(UserFilterFragment fragment, PagedUserListAdapter adapter) {
        fragment.refreshList(adapter);
    }

    /**
     * Shows a warning dialog when hasNoSuccessfulActivity returns false for the current user. Each
     * call resets the filter to all posts and refreshes the cached activity.
     */
    @Override
    protected View createListView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        getActivity().startService(new Intent(getActivity(), NotActiveUsersService.class));
        View view = super.createListView(inflater, parent, savedState);
        if (!UserDatabase.getInstance(getActivity()).hasNoSuccessfulActivity(SessionPrefs.getInstance(getActivity()).getCurrentUserId())) {
            showWarningMessage(getString(R.string.notAllUserActivitiesCalculated));
        }
        ((RelativeLayout) view.findViewById(R.id.rlUserListFilter)).setVisibility(View.VISIBLE);
        Button filterButton = (Button) view.findViewById(R.id.btnUserListFilter);
        filterButton.setTextColor(DateUtils.getButtonTextColor((Context) getActivity()));
        filterButton.setOnClickListener(new ActionClickListener(this));
        ((Button) view.findViewById(R.id.btnUserListSort)).setText("");
        this.filterBadge = (TextView) view.findViewById(R.id.tvFilterBadge);
        this.selectedFilterId = R.id.rbAllPosts;
        this.activity = getActivity();
        return view;
    }

    /**
     * The cursor is reset before loadFirstPage, and notifyDataSetChanged comes after the load so
     * that the list redraws with the new page.
     */
    private void refreshList(PagedUserListAdapter adapter) {
        adapter.resetCursor();
        adapter.loadFirstPage();
        adapter.notifyDataSetChanged();
        updateTitle();
    }

    /**
     * Shown over the list in a dialog with an OK button, like the list's other messages.
     */
    private void showWarningMessage(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        builder.setNeutralButton(getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * The inverse of getFilterIndex: indexes 0 to 3 give their radio ids, and any other index,
     * such as 4 or -1, gives rb6MonthsPosts.
     */
    private int filterIdForIndex(int index) {
        return index == 0 ? R.id.rbAllPosts : index == 1 ? R.id.rb1WeekPosts : index == 2 ? R.id.rb1MonthPosts : index == 3 ? R.id.rb3MonthsPosts : R.id.rb6MonthsPosts;
    }
}
