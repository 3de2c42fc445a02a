/*
 * The row position is fixed at construction, so each click reports that position, together with
 * the clicked view, to the fragment's onViewAttached.
 */
package app.settings.ui;

import android.view.View;

import app.ui.holders.UserHolder;

class UserRowClickCallback implements UserHolder.ClickCallback {
    final PagedUserListAdapter adapter;
    final int position;

    UserRowClickCallback(PagedUserListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.fragment.onViewAttached(view, position);
    }
}
