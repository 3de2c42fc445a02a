package app.automation.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.model.FeedItem;

import java.util.List;

/**
 * Text comes from screen.resultItems by position, not from the adapter's own list, so both must
 * hold the same items in the same order.
 */
class UserSearchAdapter extends ArrayAdapter<FeedItem> {
    final FollowFragment screen;

    UserSearchAdapter(FollowFragment screen, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.screen = screen;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        TextView tv = (TextView) v.findViewById(android.R.id.text1);
        TextView tv2 = (TextView) v.findViewById(android.R.id.text2);
        // Bold is applied on every bind, since recycled rows may come back with any style.
        tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
        tv.setText(this.screen.resultItems.get(position).getUsername());
        tv2.setText(this.screen.resultItems.get(position).getFullName());
        return v;
    }
}
