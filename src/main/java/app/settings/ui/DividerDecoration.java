/*
 * A DividerItemDecoration whose onDraw is overridden with an empty body, so no divider line is
 * painted. The item offsets computed by the base class still apply; the pager adapter reference is
 * only stored.
 */
package app.settings.ui;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

class DividerDecoration extends DividerItemDecoration {

    final UserListPagerAdapter userListPagerAdapter;

    DividerDecoration(UserListPagerAdapter userlistpageradapter, Context context, int orientation) {
        super(context, orientation);
        userListPagerAdapter = userlistpageradapter;
    }

    // Draws nothing.
    public void onDraw(Canvas canvas, RecyclerView recyclerview, RecyclerView.State state) {
    }
}
