package app.automation.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ActionException;
import app.error.RequestException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

/**
 * Shares the likers screen flow; only the description and title strings change, and each post in
 * the range gives its commenters instead of its likers.
 */
public class FollowCommentersOption extends FollowFromLikersFragment {
    @Override
    protected int getDescriptionId() {
        return R.string.followPostsCommentersDesc;
    }

    @Override
    protected void collectUsersFromMedia(com.google.gson.Gson gson, ApiClient accountApi, PagingState likersPagingState, JSONObject media, String shortcode, String mediaId) throws RequestException, JSONException {
        try {
            followCommenters(gson, accountApi, likersPagingState, mediaId);
        } catch (ActionException e2) {
            e2.printStackTrace();
            throw new RequestException();
        }
    }

    @Override
    int getTitleId() {
        return R.string.followPostsCommenters;
    }
}
