/*
 * Lists FeedItem users for search results. Each row shows the username, the full name and a
 * profile picture that Picasso loads from the user's URL.
 */
package app.settings.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.model.FeedItem;
import tr.net.lorlabex.instagram.R;

public class UserSearchAdapter extends BaseAdapter {

    /**
     * The empty list here is replaced by the constructor's list, which is stored as the same
     * reference. Later changes to that list affect getCount and getItem.
     */
    private List<FeedItem> users = new ArrayList<FeedItem>();
    private LayoutInflater inflater;
    private Activity activity;

    public UserSearchAdapter(Activity activity, List<FeedItem> users)
    {
        this.users = users;
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call, and the view passed in is never reused.
        final View vi = inflater.inflate(R.layout.user_search_result_layout, null);

        TextView tvUsername = (TextView) vi.findViewById(R.id.tvUsername);
        TextView tvFullname = (TextView) vi.findViewById(R.id.tvFullname);
        ImageView ivSender = (ImageView) vi.findViewById(R.id.ivProfile);
        FeedItem user = users.get(i);

        tvUsername.setText(user.getUsername());
        tvFullname.setText(user.getFullName());
        // Picasso loads the picture without blocking and places it into the ImageView when it
        // arrives.
        Picasso.with(activity).load(user.getProfilePicUrl()).into(ivSender);

        return vi;
    }

    @Override
    public FeedItem getItem(int i) {
        return users.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids change whenever the list order changes.
        return i;
    }
}
