/*
 * Extends UserHolder with the views of a user engagement row: the profile image, the full name and
 * username, and the total, like and comment counts. All of these, plus its own list number view,
 * are looked up in the constructor. The outgoing and incoming views and the click forwarding still
 * come from the inherited bind.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import tr.net.lorlabex.instagram.R;

public class UserEngagementHolder extends UserHolder {

    private CircleImageView profileImage;

    private TextView fullNameText;
    private TextView usernameText;

    private TextView totalText;
    private TextView likesText;
    private TextView commentsText;

    /**
     * This hides the superclass field of the same name. The superclass copy is filled only by
     * bind, while this copy is filled in the constructor.
     */
    private TextView listNumberText;

    public UserEngagementHolder(View itemView) {
        // The parent constructor only stores itemView and does no lookups.
        super(itemView);

        profileImage = (CircleImageView) itemView.findViewById(R.id.ivUserEngProfileHeader);

        fullNameText = (TextView) itemView.findViewById(R.id.tvUserFullName);
        usernameText = (TextView) itemView.findViewById(R.id.tvUserListUsername);

        totalText = (TextView) itemView.findViewById(R.id.tvUserEngTotal);

        likesText = (TextView) itemView.findViewById(R.id.tvUserEngLikes);
        commentsText = (TextView) itemView.findViewById(R.id.tvUserEngComments);

        listNumberText = (TextView) itemView.findViewById(R.id.tvUserListNumber);
    }

    /**
     * Overriding this makes the list number view available right after construction, without bind.
     * Both lookups use R.id.tvUserListNumber.
     */
    @Override
    public TextView getListNumberText() {
        return listNumberText;
    }

    public CircleImageView getProfileImage() {
        return profileImage;
    }

    public TextView getCommentsText() {
        return commentsText;
    }

    public TextView getFullNameText() {
        return fullNameText;
    }

    public TextView getLikesText() {
        return likesText;
    }

    public TextView getTotalText() {
        return totalText;
    }

    public TextView getUsernameText() {
        return usernameText;
    }
}
