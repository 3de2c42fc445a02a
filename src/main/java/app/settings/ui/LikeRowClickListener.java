/*
 * Opens the link of the media item captured at bind time when its thumbnail is tapped, using the
 * adapter's activity; items without a link ignore the tap.
 */
package app.settings.ui;

import android.view.View;

import app.model.MediaItem;
import app.util.DateUtils;

class LikeRowClickListener implements View.OnClickListener {

    final MediaToBeLikedAdapter adapter;
    final MediaItem item;

    LikeRowClickListener(MediaToBeLikedAdapter adapter, MediaItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {

        if (item.getLink() != null)
            DateUtils.openLink(adapter.activity, item.getLink());

    }
}
