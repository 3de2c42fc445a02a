/*
 * Toggles the display of one page's list, chosen by the position fixed at construction. It fetches
 * that page's list state and picks an arrow from the value fetchUsersPage returns. It puts the
 * arrow on the right of that page's reverse button, passes the negated value to setCompact, calls
 * fetchUsersByText and then redraws the list.
 */
package app.settings.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import tr.net.lorlabex.instagram.R;

class ExpandToggleClickListener
    implements android.view.View.OnClickListener {

    final UserListPagerAdapter userListPagerAdapter;
    final int position;

    ExpandToggleClickListener(UserListPagerAdapter userlistpageradapter, int i) {
        userListPagerAdapter = userlistpageradapter;
        position = i;
    }

    public void onClick(View view) {
        // The cast throws ClassCastException if this page's list state is not a
        // UserEngagementAdapter.
        UserEngagementAdapter userengagementadapter = (UserEngagementAdapter)userListPagerAdapter.pageHolders.get(position).getListState();
        Drawable drawable;
        // The arrow reflects the value before the change: down when fetchUsersPage is true, up
        // otherwise.
        if (userengagementadapter.fetchUsersPage())
            drawable = userListPagerAdapter.activity.getResources().getDrawable(R.drawable.arrow_down);
        else
            drawable = userListPagerAdapter.activity.getResources().getDrawable(R.drawable.arrow_up);
        userListPagerAdapter.reverseButtons.get(position).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        userengagementadapter.setCompact(!userengagementadapter.fetchUsersPage());
        userengagementadapter.fetchUsersByText();
        userengagementadapter.notifyDataSetChanged();
    }
}
