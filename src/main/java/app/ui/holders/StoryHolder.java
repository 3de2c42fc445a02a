/*
 * Holds the views of one story row: the thumbnail, the view count, the list number, and the
 * taken-at date and time, all looked up once in the constructor. A tap is forwarded to a
 * UserHolder.ClickCallback, but only after setCallback has registered the row as its click
 * listener.
 */
package app.ui.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tr.net.lorlabex.instagram.R;

public class StoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * This is assigned only through setCallback.
     */
    private UserHolder.ClickCallback callback;

    private ImageView thumbnail;

    private TextView listNumberText;

    private TextView viewCount;

    private TextView takenAtDate;
    private TextView takenAtTime;

    public StoryHolder(View itemView) {
        super(itemView);

        thumbnail = (ImageView) itemView.findViewById(R.id.ivStory);
        viewCount = (TextView) itemView.findViewById(R.id.tvViewCount);

        listNumberText = (TextView) itemView.findViewById(R.id.tvStoryListNumber);

        takenAtDate = (TextView) itemView.findViewById(R.id.tvTakenAtDate);
        takenAtTime = (TextView) itemView.findViewById(R.id.tvTakenAtTime);
    }

    /**
     * This installs the listener together with the callback, so the row reacts to taps only after
     * this call. Calling it again replaces the callback.
     */
    public void setCallback(UserHolder.ClickCallback callback) {
        this.callback = callback;
        itemView.setOnClickListener(this);
    }

    public TextView getListNumberText() {
        return listNumberText;
    }

    public TextView getTakenAtDate() {
        return takenAtDate;
    }

    public TextView getTakenAtTime() {
        return takenAtTime;
    }

    public TextView getViewCount() {
        return viewCount;
    }

    @Override
    public void onClick(View v) {
        // There is no null check here. The listener is installed only by setCallback, so this runs
        // only once setCallback has been called.
        callback.onClick(v);
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }
}
