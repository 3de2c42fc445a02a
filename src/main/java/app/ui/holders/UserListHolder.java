/*
 * Extends UserHolder with the views of a user list row: the profile image, the white list icon,
 * the full name, the username, and the last post date and time, all looked up in the constructor.
 * The list number, outgoing and incoming views, and tap handling, come only from the inherited
 * bind.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import tr.net.lorlabex.instagram.R;

public class UserListHolder extends UserHolder {

    private ImageView profileImage;
    private ImageView whiteListIcon;

    private TextView fullNameText;

    private TextView lastPostDateText;
    private TextView lastPostTimeText;

    private TextView usernameText;

    public UserListHolder(View itemView) {
        // The parent constructor does no lookups, and this class does not override
        // getListNumberText. The list number, outgoing and incoming views therefore stay null
        // until bind is called.
        super(itemView);

        profileImage = (ImageView) itemView.findViewById(R.id.ivUserListProfileHeader);
        // The white list icon is looked up here, but nothing in this holder changes its
        // visibility.
        whiteListIcon = (ImageView) itemView.findViewById(R.id.ivWhiteList);

        fullNameText = (TextView) itemView.findViewById(R.id.tvUserFullName);

        // The last post date and time are two separate views, each with its own getter.
        lastPostDateText = (TextView) itemView.findViewById(R.id.tvLastPostDate);
        lastPostTimeText = (TextView) itemView.findViewById(R.id.tvLastPostTime);

        usernameText = (TextView) itemView.findViewById(R.id.tvUserListUsername);
    }

    public ImageView getProfileImage() {
        return profileImage;
    }

    public ImageView getWhiteListIcon() {
        return whiteListIcon;
    }

    public TextView getFullNameText() {
        return fullNameText;
    }

    public TextView getLastPostDate() {
        return lastPostDateText;
    }

    public TextView getLastPostTime() {
        return lastPostTimeText;
    }

    public TextView getUsernameText() {
        return usernameText;
    }
}
