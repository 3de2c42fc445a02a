/*
 * Hashtag-likers follow task changed to follow the commenters of each post instead, with the
 * private/public toggles turned on. For each item, followFromItem pulls out the post id and hands
 * it to the inherited followCommenters.
 */
package app.automation.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ActionException;
import app.error.RequestException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

public class HashtagCommentersFollowTask extends HashtagLikersFollow {

    @Override
    int getTitleId() {
        return R.string.followHashTagCommenters;
    }


    @Override
    protected boolean hasPrivatePublicToggles() {
        return true;
    }


    @Override
    protected void followFromItem(com.google.gson.Gson apiClient, ApiClient context, PagingState state, JSONObject object, boolean rest) throws RequestException, JSONException {
        try {
            String currentItemId;
            // When rest is true the id is read from the nested node object's id field; otherwise
            // it is the item's own pk field.
            if (rest) {
                JSONObject nodeObj = object.getJSONObject("node");
                currentItemId = nodeObj.getString("id");
            } else {
                currentItemId = object.getString("pk");
            }
            followCommenters(apiClient, context, state, currentItemId);
        } catch (ActionException e) {
            e.printStackTrace();
            throw new RequestException();
        }
    }

    @Override
    protected int getDescriptionId() {
        return R.string.followHashtagCommentersDesc;
    }


}
