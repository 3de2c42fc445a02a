/*
 * Hashtag-follow screen with an added gender check: a user passes only if the base eligibility
 * holds and DateUtils.matchesGender accepts the full name for genderCode.
 */
package app.automation.ui;

import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;

public class HashtagGenderFilterFragment extends HashtagFollow {

    @Override
    protected boolean isEligible(InstagramUserV3 user) {
        return super.isEligible(user) && DateUtils.matchesGender(user.getFull_name(), genderCode, accountStore);
    }

    @Override
    int getTitleId() {
        return R.string.followByGenderInHashtag;
    }

    @Override
    protected boolean hasGenderFilter() {
        return true;
    }
}
