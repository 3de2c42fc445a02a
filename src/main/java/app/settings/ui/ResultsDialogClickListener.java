/*
 * Handles the filter dialog's buttons for the current page of the user list pager. Positive
 * applies the choice: it updates the page's badge, pushes the selected sort mode and the mutuals
 * switch into the PagedUserListAdapter given at construction and into the current holder, then
 * refreshes. Negative puts the dialog controls back to what that adapter already holds, so an
 * abandoned edit is not kept.
 */
package app.settings.ui;

import android.view.View;

import android.content.DialogInterface;
import android.widget.TextView;

import tr.net.lorlabex.instagram.R;

class ResultsDialogClickListener implements android.content.DialogInterface.OnClickListener {

    final UserListPagerAdapter userListPagerAdapter;
    final PagedUserListAdapter pref;

    ResultsDialogClickListener(UserListPagerAdapter userlistpageradapter, PagedUserListAdapter userlistadapter3) {
        userListPagerAdapter = userlistpageradapter;
        pref = userlistadapter3;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; any other value has
        // no effect.
        if (i == -1) {
            TextView textview = userListPagerAdapter.filterBadges.get(userListPagerAdapter.currentPage);
            // The badge counts active filters: a non-default radio choice counts one and the
            // mutuals switch one more, so both give 2 and the default with the switch on gives 1.
            if (userListPagerAdapter.filterSelections.get(userListPagerAdapter.currentPage) != R.id.rbAllPosts) {
                textview.setVisibility(View.VISIBLE);
                if (userListPagerAdapter.showMutualsSwitch.isChecked()) {
                    textview.setText("2");
                } else {
                    textview.setText("1");
                }
            } else if (!userListPagerAdapter.showMutualsSwitch.isChecked()) {
                // With the default filter and the switch off, no filter is active.
                textview.setVisibility(View.GONE);
            } else {
                textview.setVisibility(View.VISIBLE);
                textview.setText("1");
            }
            // The same index goes to the list adapter and the holder, so both sort the same way.
            int j = userListPagerAdapter.getSelectedFilterIndex();
            pref.setSortMode(j);
            pref.setExpanded(userListPagerAdapter.showMutualsSwitch.isChecked());
            userListPagerAdapter.getCurrentHolder().setMutualsOnly(userListPagerAdapter.showMutualsSwitch.isChecked());
            userListPagerAdapter.getCurrentHolder().setFilterType(j);
            userListPagerAdapter.refreshAdapter(pref);
        } else
        if (i == -2) {
            // Maps the adapter's stored sort mode back to its radio id through getFilterId,
            // undoing any selection RadioGroupCheckListener recorded while the dialog was open.
            userListPagerAdapter.filterSelections.put(Integer.valueOf(userListPagerAdapter.currentPage), Integer.valueOf(userListPagerAdapter.getFilterId(pref.getSortMode())));
            userListPagerAdapter.showMutualsSwitch.setChecked(pref.isExpanded());
            return;
        }
    }
}
