/*
 * Location-follow screen with an added gender check: a user passes only if the base eligibility
 * holds and DateUtils.matchesGender accepts the full name for genderCode.
 */
package app.automation.ui;

import app.util.DateUtils;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.InstagramUserV3;

public class GenderFilterFragment extends LocationFollowBase {


    @Override
    protected boolean isEligible(InstagramUserV3 user) {
        // The && short-circuits, so the gender check only runs for users the base rules already
        // accept.
        return super.isEligible(user) && DateUtils.matchesGender(user.getFull_name(), genderCode, accountStore);
    }

    @Override
    int getTitleId() {
        return R.string.followByGender;
    }

    @Override
    protected boolean hasGenderFilter() {
        return true;
    }
}
