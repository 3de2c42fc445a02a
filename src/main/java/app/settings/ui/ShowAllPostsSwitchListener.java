/*
 * On each change, hands the pager adapter's mutuals switch and the new state to
 * DateUtils.applyFilterSwitch with -1 as the third argument, where SwitchFilterListener passes the
 * default filter type.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.util.DateUtils;

class ShowAllPostsSwitchListener implements CompoundButton.OnCheckedChangeListener {

    final UserListPagerAdapter userListPagerAdapter;

    ShowAllPostsSwitchListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        DateUtils.applyFilterSwitch(userListPagerAdapter.showMutualsSwitch, flag, -1);
    }
}
