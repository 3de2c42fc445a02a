/*
 * Flips the top-of-list order for one media stats page and relabels its reverse button. The button
 * is found in reverseButtons by position, and the adapter's showRejected flag drives both the
 * label and the reload.
 */
package app.settings.ui;

import android.view.View;
import android.widget.Button;

import tr.net.lorlabex.instagram.R;

class ToggleTopClickListener implements View.OnClickListener {
    final MediaStatsPagerAdapter adapter;
    final int position;
    final MediaStatsAdapter toggle;

    ToggleTopClickListener(MediaStatsPagerAdapter adapter, int pos, MediaStatsAdapter adapter2) {
        this.adapter = adapter;
        this.position = pos;
        this.toggle = adapter2;
    }

    @Override
    public void onClick(View v) {
        Button button = this.adapter.reverseButtons.get(this.position);
        // The label is chosen from the state before the flip: while getShowRejected is true the
        // button shows maximumAtTop, and the flag then becomes false.
        if (this.toggle.getShowRejected()) {
            button.setText(this.adapter.activity.getString(R.string.maximumAtTop));
        } else {
            button.setText(this.adapter.activity.getString(R.string.minimumAtTop));
        }
        this.toggle.setShowRejected(!this.toggle.getShowRejected());
        // The data is reloaded first, so the redraw that follows shows rows in the new order.
        this.toggle.reload();
        this.toggle.notifyDataSetChanged();
    }
}
