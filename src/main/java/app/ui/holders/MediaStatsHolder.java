/*
 * Holds the views of one media statistics row in a RecyclerView. The constructor looks up the
 * thumbnail and the like, comment and total text views once. The getters return those same views
 * to the code that fills the row, so binding never repeats findViewById.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tr.net.lorlabex.instagram.R;

public class MediaStatsHolder extends RecyclerView.ViewHolder {

    private ImageView thumbnail;

    private TextView likeCount;
    private TextView commentCount;
    private TextView totalCount;

    public MediaStatsHolder(View itemView) {
        super(itemView);

        // Each id must exist in the inflated item layout; when findViewById finds no match, the
        // field stays null and its getter returns null.
        thumbnail = (ImageView) itemView.findViewById(R.id.ivMediaStats);

        likeCount = (TextView) itemView.findViewById(R.id.tvMediaStatsLike);
        commentCount = (TextView) itemView.findViewById(R.id.tvMediaStatsComment);
        totalCount = (TextView) itemView.findViewById(R.id.tvMediaStatsTotal);
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public TextView getCommentCount() {
        return commentCount;
    }

    public TextView getLikeCount() {
        return likeCount;
    }

    public TextView getTotalCount() {
        return totalCount;
    }
}
