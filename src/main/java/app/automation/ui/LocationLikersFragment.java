/*
 * Location screen that, for each result item, takes the item's id and hands it to
 * followFollowersOf. It also shows the private/public toggles and a fixed description.
 */
package app.automation.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.RequestException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

public class LocationLikersFragment extends LocationFollowBase {

    @Override
    protected boolean hasPrivatePublicToggles() {
        return true;
    }

    @Override
    protected int getDescriptionId() {
        return R.string.followLocationLikersDesc;
    }

    @Override
    protected void followFromItem(com.google.gson.Gson activity, ApiClient apiClient, PagingState state, JSONObject item, boolean isEdge) throws RequestException, JSONException {
        // Edge-style results wrap their data under "node". After this step, the id key differs
        // too: "id" for edge results, "pk" for the other format.
        if (isEdge) {
            item = item.getJSONObject("node");
        }
        String id = isEdge ? item.getString("id") : item.getString("pk");
        followFollowersOf(activity, apiClient, state, id);
    }

    @Override
    int getTitleId() {
        return R.string.followLocationLikers;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        TextView textView =  view.findViewById(R.id.tvFollowDescription);
        textView.setVisibility(View.VISIBLE);
        textView.setText(getString(getDescriptionId()));
        return view;
    }
}
