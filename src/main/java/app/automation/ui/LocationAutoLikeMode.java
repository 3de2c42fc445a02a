/*
 * Configures the bulk media fragment for location-based auto like and comment. Preset items come
 * from searchLocations, and the query uses the id key and the edge_location_to_media edge, reading
 * the response under the location root key. It does not override usesWebsiteSearch, so it keeps
 * the inherited setting.
 */
package app.automation.ui;

import java.util.List;

import app.model.FeedItem;
import tr.net.lorlabex.instagram.R;

public class LocationAutoLikeMode extends BulkAddMediaFragment
{
    public LocationAutoLikeMode()
    {
        super();
    }

    @Override
    public Long getTargetId()
    {
        return 17865274345132052L;
    }

    @Override
    List<FeedItem> getPresetItems()
    {
        return searchLocations();
    }

    @Override
    int getTitleId()
    {
        return R.string.autoLikeAndCommentsByLocation;
    }

    @Override
    public String getEdgeName()
    {
        return "edge_location_to_media";
    }

    @Override
    public String getQueryId()
    {
        return "id";
    }

    @Override
    public int getKeywordHintId()
    {
        return R.string.location;
    }

    @Override
    public String getRootKey()
    {
        return "location";
    }
}
