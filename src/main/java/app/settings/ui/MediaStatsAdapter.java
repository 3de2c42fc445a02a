/*
 * Lists the current user's media with like and comment counts, read from the user database fifty
 * rows at a time. The mode given at construction picks the fields: 0 shows total, likes and
 * comments; 1 shows only likes; 2 shows only comments. reload replaces the list with the first
 * page, and appendPage adds later pages after the current items.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import app.database.UserDatabase;
import app.model.MediaItem;
import app.ui.holders.MediaStatsHolder;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;

public class MediaStatsAdapter extends RecyclerView.Adapter<MediaStatsHolder> {

    Context context;
    private int mode;

    private String userId;

    private UserDatabase database;

    private List<MediaItem> items;

    /**
     * This flag is read on each page load, so changing it has no effect until reload or appendPage
     * runs next.
     */
    private boolean showRejected = false;

    public boolean getShowRejected() {
        return showRejected;
    }

    public void setShowRejected(boolean showRejected) {
        this.showRejected = showRejected;
    }

    public MediaStatsAdapter(Context context, int mode) {
        this.context = context;
        this.mode = mode;

        this.database = UserDatabase.getInstance(context);
        this.userId = SessionPrefs.getInstance(context).getCurrentUserId();

        reload();
    }

    public void reload() {
        items = loadPage(0);
    }

    /**
     * @param page first page is 0
     */
    private List<MediaItem> loadPage(int page) {
        // The offset is page times fifty, so page 2 reads rows 100 to 149. The mode and the
        // rejected flag are passed through to the query.
        return database.getFilteredMedias(userId, page * 50, 50, showRejected, mode);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaStatsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.media_statistics_row, parent, false);

        LinearLayout llLikeRow = v.findViewById(R.id.llMediaStatsLikesRow);

        LinearLayout llCommentsRow = v.findViewById(R.id.llMediaStatsCommentsRow);

        TextView tvTotal = v.findViewById(R.id.tvMediaStatsTotal);

        // Rows are hidden at inflate time, so each holder serves a single mode; any mode other
        // than 1 or 2 keeps all three rows visible.
        if (mode == 1) {
            llCommentsRow.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        } else if (mode == 2) {

            llLikeRow.setVisibility(View.GONE);
            tvTotal.setVisibility(View.GONE);
        }

        return new MediaStatsHolder(v);
    }

    @Override
    public void onBindViewHolder(MediaStatsHolder holder, int position) {
        MediaItem item = items.get(position);

        Picasso.with(context)
                .load(item.getThumbnailUrl())
                .into(holder.getThumbnail());

        // A new listener is set on each bind so a recycled holder opens the link of the item it
        // now shows.
        holder.getThumbnail().setOnClickListener(new MediaRowClickListener(this, item));

        // Mode 0 fills all three fields, mode 1 fills likes only, and any other mode fills
        // comments only. The total is likes plus comments, so 12 likes and 3 comments show 15.
        if (mode == 0) {
            holder.getTotalCount().setText(context.getString(R.string.totalLikesComment, item.getLikesCount() + item.getCommentsCount()));

            holder.getLikeCount().setText(context.getString(R.string.likesFormatted, item.getLikesCount()));

            holder.getCommentCount().setText(context.getString(R.string.commentsFormatted, item.getCommentsCount()));
        } else if (mode == 1) {

            holder.getLikeCount().setText(context.getString(R.string.likesFormatted, item.getLikesCount()));

        } else

            holder.getCommentCount().setText(context.getString(R.string.commentsFormatted, item.getCommentsCount()));

    }

    public void appendPage(int page, int category) {
        List<MediaItem> newItems = loadPage(page);

        // An empty page means there is nothing more to add, so the list and the RecyclerView are
        // left untouched.
        if (newItems.size() > 0) {
            int oldSize = getItemCount();

            items.addAll(newItems);

            // Items are inserted after the old size: with 50 existing and 50 new items, positions
            // 50 to 99 are notified and existing rows are not rebound.
            notifyItemRangeInserted(oldSize, newItems.size());
        }
    }

}
