/*
 * Binds a list of users to the rows of a list view. Each row shows the user's full name, username
 * and profile picture.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

public class UserListAdapter extends ArrayAdapter<User> {

    public UserListAdapter(Context context, List<User> users) {
        // Resource id 0 is passed because getView inflates the row layout itself, so the base
        // adapter never uses it.
        super(context, 0, users);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new view is inflated only when the list has none to reuse, and
        // every field is set below so no data from an earlier user stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.userlist, parent, false);
        }

        User user = getItem(position);

        TextView tvName = (TextView) convertView.findViewById(R.id.profile_name);
        TextView tvUsername = (TextView) convertView.findViewById(R.id.profile_username);
        ImageView profile = (ImageView) convertView.findViewById(R.id.profile_picture);

        tvName.setText(user.getFull_name());
        tvUsername.setText(user.getUsername());

        // Picasso loads the picture from its URL in the background and places it into this row's
        // image view.
        Picasso.with(getContext()).load(user.getProfile_pic_url()).into(profile);

        return convertView;
    }
}
