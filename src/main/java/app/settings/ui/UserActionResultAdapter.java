/*
 * RecyclerView adapter that lists the warnings returned for user actions, one row per
 * ActionWarning, showing the username with an @ prefix and the warning message. Rows are inflated
 * from a fixed layout with the stored context.
 */
package app.settings.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.ui.holders.UserActionResultHolder;
import app.model.ActionWarning;
import tr.net.lorlabex.instagram.R;

public class UserActionResultAdapter extends RecyclerView.Adapter<UserActionResultHolder> {
    private Context context;
    private List<ActionWarning> items;

    @Override
    public void onBindViewHolder(UserActionResultHolder holder, int position) {
        ActionWarning warning = items.get(position);
        // For example, the username user1 is shown as @user1.
        holder.getUsernameText().setText("@" + warning.getUsername());
        holder.getResultText().setText(warning.getMessage());
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor each time, so changes to it show once the
        // caller notifies the adapter.
        return items.size();
    }

    public UserActionResultAdapter(Context context, List<ActionWarning> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public UserActionResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.user_action_result_row_layout, parent, false);
        UserActionResultHolder holder = new UserActionResultHolder(view);
        return holder;
    }
}
