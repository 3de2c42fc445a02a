/*
 * Holds the two text views of a user action result row, the username and the result text, which
 * are looked up once in the constructor and returned by the getters.
 */
package app.ui.holders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tr.net.lorlabex.instagram.R;

public class UserActionResultHolder extends RecyclerView.ViewHolder {

    private TextView usernameText;
    private TextView resultText;

    public UserActionResultHolder(View itemView) {
        super(itemView);

        // Both ids must be present in the inflated item layout, or the matching getter returns
        // null.
        usernameText = (TextView) itemView.findViewById(R.id.tvUserActionResultUsername);
        resultText = (TextView) itemView.findViewById(R.id.tvUserActionResultText);
    }

    public TextView getResultText() {
        return resultText;
    }

    public TextView getUsernameText() {
        return usernameText;
    }
}
