/*
 * Serves as the base holder for user rows. The constructor only stores the item view. bind stores
 * the ClickCallback, looks up the outgoing, incoming and list number text views, and registers the
 * row as its own click listener, after which every tap is forwarded to the callback.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tr.net.lorlabex.instagram.R;

public class UserHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView outgoingText;
    private TextView incomingText;

    private TextView listNumberText;

    /**
     * This stays null until bind is called.
     */
    private ClickCallback callback;

    public UserHolder(View itemView) {
        super(itemView);
    }

    /**
     * bind must run before the getters are used, because until then they return null. Calling it
     * again repeats the lookups and replaces the callback.
     */
    public void bind(ClickCallback callback) {
        this.callback = callback;

        outgoingText = (TextView) itemView.findViewById(R.id.tvUserOutgoing);
        incomingText = (TextView) itemView.findViewById(R.id.tvUserIncoming);

        listNumberText = (TextView) itemView.findViewById(R.id.tvUserListNumber);

        itemView.setOnClickListener(this);
    }

    public TextView getListNumberText() {
        return listNumberText;
    }

    public TextView getOutgoingText() {
        return outgoingText;
    }

    @Override
    public void onClick(View v) {
        // This is reached only after bind has installed the listener and stored the callback.
        callback.onClick(v);
    }

    public TextView getIncomingText() {
        return incomingText;
    }

    /**
     * This is the single-method callback type shared by the user, story and media holders for row
     * taps.
     */
    public interface ClickCallback {
        void onClick(View v);
    }
}
