/*
 * Location follow mode whose per-item step picks a user id from a result item and follows that
 * id's commenters through the inherited followCommenters. Location results carry the id under
 * node.id, other results under pk. An ActionException is printed and rethrown as a plain
 * RequestException, so callers see a single error type. A missing key still surfaces as
 * JSONException. The mode supplies its own title and description strings and turns on the
 * private/public toggles.
 */
package app.automation.ui;

import org.json.JSONException;
import org.json.JSONObject;

import app.error.ActionException;
import app.error.RequestException;
import app.model.PagingState;
import app.util.ApiClient;
import tr.net.lorlabex.instagram.R;

public class FollowLocationCommentersMode extends LocationFollowBase
{
    public FollowLocationCommentersMode()
    {
        super();
    }

    @Override
    protected void followFromItem(com.google.gson.Gson requestQueue, ApiClient apiClient, PagingState currentState, JSONObject currentItem, boolean isLocation) throws RequestException, JSONException
    {
        try {
            String userId;

            // A location item nests the id one level down in a node object, while other items hold
            // it directly as pk.
            if(isLocation) {
                userId = currentItem.getJSONObject("node").getString("id");
            } else {
                userId = currentItem.getString("pk");
            }

            followCommenters(requestQueue, apiClient, currentState, userId);

        } catch(ActionException e) {
            e.printStackTrace();
            throw new RequestException();
        }
    }

    @Override
    int getTitleId()
    {
        return R.string.followLocationCommenters;
    }

    @Override
    protected int getDescriptionId()
    {
        return R.string.followLocationCommentersDesc;
    }

    @Override
    protected boolean hasPrivatePublicToggles()
    {
        return true;
    }
}
