/*
 * Shows the current user's media with pending like and comment actions, loaded fifty at a time
 * from the user database for the given mode, with multi-select. Selection is kept as adapter
 * positions. Row taps go through RowItemClickListener to the fragment, while thumbnail taps open
 * the media link. reload loads the first page; appendPage, removeItem and clear change the list
 * and notify the RecyclerView.
 */
package app.settings.ui;

import android.app.Activity;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.automation.ui.AdFragment;
import app.database.UserDatabase;
import app.model.MediaItem;
import app.ui.holders.MediaToBeLikedHolder;
import app.util.DateUtils;
import app.util.SessionPrefs;
import tr.net.lorlabex.instagram.R;

public class MediaToBeLikedAdapter extends RecyclerView.Adapter<MediaToBeLikedHolder> {

    AdFragment fragment;
    Activity activity;

    private String userId;

    private UserDatabase database;

    private List<MediaItem> items;

    /**
     * Keys are the adapter positions of selected rows, and only true values are kept, so its size
     * equals the selected count.
     */
    private final SparseBooleanArray selected;

    private int mode;

    public MediaToBeLikedAdapter(AdFragment fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;

        this.activity = fragment.getActivity();

        this.database = UserDatabase.getInstance(activity);
        this.userId = SessionPrefs.getInstance(activity).getCurrentUserId();

        selected = new SparseBooleanArray();

        reload();
    }

    /**
     * @param page first page is 0
     */
    private List<MediaItem> loadPage(int page) {
        // The offset is page times fifty, so page 1 reads rows 50 to 99 for this adapter's mode.
        return database.loadMediaActions(userId, mode, page * 50, 50);
    }

    public List<Integer> getSelectedIds() {
        // SparseBooleanArray keeps its keys sorted, so positions are returned lowest first.
        List<Integer> result = new ArrayList<>(selected.size());

        for (int i = 0; i < selected.size(); i++) {
            result.add(selected.keyAt(i));
        }

        return result;
    }

    public void reload() {
        items = loadPage(0);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public MediaToBeLikedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.media_to_be_liked_row, parent, false);

        return new MediaToBeLikedHolder(v);
    }

    private void bindCallback(MediaToBeLikedHolder holder, int position) {

        // The listener holds the position from bind time; each rebind replaces it with the current
        // one.
        holder.setCallback(new RowItemClickListener(this, position));

    }

    @Override
    public void onBindViewHolder(MediaToBeLikedHolder holder, int position) {
        MediaItem item = items.get(position);

        bindCallback(holder, position);

        Picasso.with(activity)
                .load(item.getThumbnailUrl())
                .into(holder.getThumbnail());

        holder.getThumbnail().setOnClickListener(new LikeRowClickListener(this, item));

        holder.getDate().setText(DateUtils.formatDate(item.getTakenAt(), "yyyy-MM-dd"));

        holder.getTime().setText(DateUtils.formatDate(item.getTakenAt(), "HH:mm:ss"));

        // An empty label means the like, or below the comment, is already done.
        if (!item.isLiked()) {
            holder.getLikeAction().setText(R.string.toBeLiked);
        } else {
            holder.getLikeAction().setText("");
        }

        if (!item.isCommented()) {
            holder.getCommentAction().setText(R.string.toBeCommented);
        } else {
            holder.getCommentAction().setText("");
        }

        // Change background color
        if (selected.get(position, false)) {
            // Selected rows get the highlight color; the other branch explicitly resets the
            // background because a recycled view may still carry an earlier highlight.
            holder.itemView.setBackgroundColor(DateUtils.getColor(activity, R.color.selectionRowBackground));

        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    public void selectItem(int position) {
        // This delegates to toggleSelection, so selecting an already selected row deselects it.
        toggleSelection(position);
    }

    public void toggleSelection(int position) {
        if (selected.get(position, false)) {

            // Deleting rather than storing false keeps the array size equal to the number of
            // selected rows.
            selected.delete(position);

        } else {
            selected.put(position, true);
        }

        // Only this row is rebound, so its background reflects the new state.
        notifyItemChanged(position);
    }

    public MediaItem getItem(int position) {
        return items.get(position);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void appendPage(int page, int category) {
        List<MediaItem> newItems = loadPage(page);

        // An empty page adds nothing and sends no notification.
        if (newItems.size() > 0) {
            int oldSize = getItemCount();

            items.addAll(newItems);

            notifyItemRangeInserted(oldSize, newItems.size());
        }
    }

    public int getMode() {
        return mode;
    }
}
