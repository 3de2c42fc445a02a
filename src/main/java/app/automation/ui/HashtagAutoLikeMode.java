/*
 * Configures the bulk media fragment for hashtag-based auto like and comment. Preset items come
 * from searchHashtags, and the search goes through the website path. The query uses the tag_name
 * key and the edge_hashtag_to_media edge, and reads the response under the hashtag root key. The
 * target id is a fixed value returned as is.
 */
package app.automation.ui;

import java.util.List;

import app.model.FeedItem;
import tr.net.lorlabex.instagram.R;

public class HashtagAutoLikeMode extends BulkAddMediaFragment
{
    public HashtagAutoLikeMode()
    {
        super();
    }

    @Override
    public Long getTargetId()
    {
        return 17875800862117404L;
    }

    @Override
    List<FeedItem> getPresetItems()
    {
        return searchHashtags();
    }

    @Override
    int getTitleId()
    {
        return R.string.autoLikeAndComments;
    }

    @Override
    protected boolean usesWebsiteSearch()
    {
        return true;
    }

    @Override
    public String getEdgeName()
    {
        return "edge_hashtag_to_media";
    }

    @Override
    public String getQueryId()
    {
        return "tag_name";
    }

    @Override
    public int getKeywordHintId()
    {
        return R.string.hashtag;
    }

    @Override
    public String getRootKey()
    {
        return "hashtag";
    }
}
