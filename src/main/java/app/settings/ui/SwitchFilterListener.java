/*
 * On each change, hands the pager adapter's mutuals switch and the new state to
 * DateUtils.applyFilterSwitch, along with the default filter type that DateUtils reads through the
 * activity.
 */
package app.settings.ui;

import android.widget.CompoundButton;

import app.util.DateUtils;

class SwitchFilterListener implements CompoundButton.OnCheckedChangeListener {

    final UserListPagerAdapter userListPagerAdapter;

    SwitchFilterListener(UserListPagerAdapter userlistpageradapter) {
        userListPagerAdapter = userlistpageradapter;
    }

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        DateUtils.applyFilterSwitch(userListPagerAdapter.showMutualsSwitch, flag, DateUtils.getDefaultFilterType(userListPagerAdapter.activity));
    }
}
