package app.settings.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Search button of the ghost followers page and of the story viewers page: each click swaps the
 * title and the search field, so only one of the two shows. A null search field leaves only the
 * title to toggle.
 */
class SearchToggleClickListener implements View.OnClickListener {
    final androidx.viewpager.widget.PagerAdapter owner;
    final TextView title;
    final EditText search;

    SearchToggleClickListener(androidx.viewpager.widget.PagerAdapter owner, TextView title, EditText search) {
        this.owner = owner;
        this.title = title;
        this.search = search;
    }

    @Override
    public void onClick(View v) {
        boolean showTitle = title.getVisibility() != View.VISIBLE;
        title.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        if (search != null) {
            search.setVisibility(showTitle ? View.GONE : View.VISIBLE);
        }
    }
}
