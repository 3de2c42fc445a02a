/*
 * Records the checked radio button id for the pager adapter's current page and replaces any
 * earlier choice; ResultsDialogClickListener reads this map when the dialog closes.
 */
package app.settings.ui;

import android.widget.RadioGroup;

class RadioGroupCheckListener implements android.widget.RadioGroup.OnCheckedChangeListener {

    final UserListPagerAdapter userListPagerAdapter;

    RadioGroupCheckListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onCheckedChanged(RadioGroup radiogroup, int i) {
        userListPagerAdapter.filterSelections.put(Integer.valueOf(userListPagerAdapter.currentPage), Integer.valueOf(i));
    }
}
