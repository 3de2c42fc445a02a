/*
 * Sends the search text to the list state of the current page's holder on every text change. The
 * before and after callbacks do nothing.
 */
package app.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.followmanager.BulkUnfollowService;

class StoryViewersSearchWatcher implements TextWatcher {
    final StoryViewersPagerAdapter owner;
    StoryViewersSearchWatcher(StoryViewersPagerAdapter owner) { this.owner = owner; }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This can be null. In that case the change is not applied to any page.
        BulkUnfollowService holder = owner.getCurrentPageHolder();
        if (holder != null)
            holder.getListState().setQuery(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
