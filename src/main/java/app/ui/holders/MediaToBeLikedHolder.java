/*
 * Holds the views of one media row with its like and comment action texts, date and time. The
 * views are looked up once in the constructor. Tap handling is added only when setCallback is
 * called, and each tap is forwarded to the stored UserHolder.ClickCallback.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tr.net.lorlabex.instagram.R;

public class MediaToBeLikedHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private ImageView thumbnail;

    private TextView likeAction;
    private TextView commentAction;
    private TextView date;
    private TextView time;

    /**
     * This stays null until setCallback is called.
     */
    private UserHolder.ClickCallback callback;

    public MediaToBeLikedHolder(View itemView) {
        super(itemView);

        thumbnail = (ImageView) itemView.findViewById(R.id.ivMediaToBeLiked);

        likeAction = (TextView) itemView.findViewById(R.id.tvMediaToBeLikedAction);
        commentAction = (TextView) itemView.findViewById(R.id.tvMediaToBeCommentedAction);
        date = (TextView) itemView.findViewById(R.id.tvToBeLikedDate);
        time = (TextView) itemView.findViewById(R.id.tvToBeLikedTime);
    }

    /**
     * The row becomes its own click listener only here, so a row never given a callback does not
     * react to taps. A later call replaces the callback.
     */
    public void setCallback(UserHolder.ClickCallback callback) {
        this.callback = callback;
        itemView.setOnClickListener(this);
    }

    public TextView getCommentAction() {
        return commentAction;
    }

    public TextView getLikeAction() {
        return likeAction;
    }

    public TextView getDate() {
        return date;
    }

    public TextView getTime() {
        return time;
    }

    @Override
    public void onClick(View v) {
        // This check covers setCallback(null), which still installs the click listener but leaves
        // nothing to forward to.
        if (callback != null) {
            callback.onClick(v);
        }
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }
}
