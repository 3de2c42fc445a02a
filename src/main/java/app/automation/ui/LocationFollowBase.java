package app.automation.ui;

import java.util.List;

import app.model.FeedItem;
import tr.net.lorlabex.instagram.R;

/**
 * Binds the shared follow screen to locations: the hooks supply the edge, root key, query field
 * and text resources the base fragment reads.
 */
public class LocationFollowBase extends FollowFragment {

    @Override
    public Long getTargetId() {
        return 17865274345132052L;
    }

    @Override
    List<FeedItem> getPresetItems() {
        return searchLocations();
    }

    @Override
    public String getEdgeName() {
        return "edge_location_to_media";
    }

    @Override
    public String getQueryId() {
        return "id";
    }

    @Override
    public int getKeywordHintId() {
        return R.string.location;
    }

    @Override
    public String getRootKey() {
        return "location";
    }

    @Override
    int getTitleId() {
        return R.string.followUsersInLocation;
    }
}
