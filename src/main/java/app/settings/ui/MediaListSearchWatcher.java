/*
 * Filters a panel's current page as the user types: each text change is copied into the list state
 * of the controller registered for that page.
 */
package app.settings.ui;

import android.text.Editable;
import android.text.TextWatcher;


class MediaListSearchWatcher implements TextWatcher {
    final AutoCommentPagerAdapter bulkPanel;

    MediaListSearchWatcher(AutoCommentPagerAdapter bulkPanel) {
        this.bulkPanel = bulkPanel;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        // If no controller is registered for the current page, the keystroke is ignored; otherwise
        // the full current text, not just the change, becomes the query.
        if (bulkPanel.userListControllers.get(bulkPanel.currentPage) != null)
            bulkPanel.userListControllers.get(bulkPanel.currentPage).getListState().setQuery(query.toString());
    }
}
