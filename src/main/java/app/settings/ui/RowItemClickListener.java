/*
 * Forwards a row tap to the adapter's fragment through onViewAttached, passing the tapped view and
 * the position captured when the row was bound.
 */
package app.settings.ui;

import android.view.View;

import app.ui.holders.UserHolder;

class RowItemClickListener implements UserHolder.ClickCallback {

    final MediaToBeLikedAdapter adapter;
    final int position;

    RowItemClickListener(MediaToBeLikedAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.onViewAttached(v, position);

    }
}
