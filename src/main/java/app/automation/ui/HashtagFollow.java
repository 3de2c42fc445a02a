/*
 * Configures the shared follow screen for hashtag sources. Its preset list comes from a hashtag
 * search, items are read from the hashtag-to-media edge under the hashtag root key, and website
 * search is switched on. The remaining members supply only the fixed strings and resource ids the
 * base fragment asks for.
 */
package app.automation.ui;

import java.util.List;

import app.model.FeedItem;

import tr.net.lorlabex.instagram.R;

public class HashtagFollow extends FollowFragment {

    @Override
    public Long getTargetId() {
        return 17875800862117404l;
    }

    @Override
    List<FeedItem> getPresetItems() {
        return searchHashtags();
    }

    @Override
    public String getEdgeName() {
        return "edge_hashtag_to_media";
    }

    @Override
    public String getQueryId() {
        return "tag_name";
    }

    @Override
    public int getKeywordHintId() {
        return R.string.hashtag;
    }

    @Override
    public String getRootKey() {
        return "hashtag";
    }

    @Override
    protected boolean usesWebsiteSearch() {
        return true;
    }

    @Override
    int getTitleId() {
        return R.string.followUsersInHashTag;
    }
}
