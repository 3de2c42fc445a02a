/*
 * Swaps visibility between the given text view and the owner's search field, so one is shown and
 * the other is gone after each click. A text view that is INVISIBLE rather than GONE counts as
 * hidden and gets shown.
 */
package app.automation.ui;

import android.view.View;
import android.widget.TextView;

class ToggleClickListener implements View.OnClickListener {
    final SearchableUserListFragment owner;
    final TextView toggledView;

    ToggleClickListener(SearchableUserListFragment fragment, TextView searchText) {
        owner = fragment;
        toggledView = searchText;
    }

    public void onClick(View v) {
        if (toggledView.getVisibility() != View.VISIBLE) {
            toggledView.setVisibility(View.VISIBLE);
            owner.searchField.setVisibility(View.GONE);
        } else {
            toggledView.setVisibility(View.GONE);
            owner.searchField.setVisibility(View.VISIBLE);
        }
    }
}
