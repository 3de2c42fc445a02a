/*
 * Reuses the hashtag follow screen, adds a visible description line and private/public toggles,
 * and replaces the per-item step. Instead of acting on a media item directly, it pulls a user id
 * out of the item and follows that user's followers.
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

public class HashtagLikersFollow extends HashtagFollow {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout first, so the description view already exists and only
        // needs to be shown.
        View main = super.onCreateView(inflater, container, savedInstanceState);
        TextView desc = main.findViewById(R.id.tvFollowDescription);
        desc.setVisibility(View.VISIBLE);
        // getDescriptionId only returns a string resource id here, and that id becomes the
        // description text.
        int m = getDescriptionId();
        desc.setText(getString(m));
        return main;
    }

    protected int getDescriptionId() {
        return R.string.followHashtagLikersDesc;
    }

    @Override
    protected boolean hasPrivatePublicToggles() {
        return true;
    }

    @Override
    int getTitleId() {
        return R.string.followHashTagLikers;
    }

    @Override
    protected void followFromItem(com.google.gson.Gson requester, ApiClient apiClient, PagingState paginatorState, JSONObject parent, boolean fromNode) throws RequestException, JSONException {
        // Items arrive in two shapes: plain items carry the user id under "pk", while node-wrapped
        // items keep it under "id" inside "node". For example, {"node":{"id":"5"}} with fromNode
        // true yields "5".
        String userKey = "pk";
        if (fromNode) {
            parent = parent.getJSONObject("node");
            userKey = "id";
        }

        // getString throws JSONException when the key is absent, and that exception goes straight
        // to the caller.
        String userId = parent.getString(userKey);
        followFollowersOf(requester, apiClient, paginatorState, userId);
    }
}
