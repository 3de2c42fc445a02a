/*
 * Picking a row stores it as the selected location, clears loadEnabled, puts its title in the
 * keyword field, hides the results list and starts following.
 */
package app.automation.ui;

import android.view.View;
import android.widget.AdapterView;

import app.model.FeedItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final FollowFragment owner;

    ItemClickListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the list's adapter to hold FeedItem rows.
        this.owner.selectedLocation = (FeedItem) parent.getItemAtPosition(position);
        this.owner.loadEnabled = false;
        this.owner.keywordField.setText(this.owner.selectedLocation.getTitle());
        this.owner.getResultsList().setVisibility(View.GONE);
        this.owner.onStartFollowing();
    }
}
