/*
 * Gates the followings filter on isAccountLimited. When that returns true, checking the switch
 * shows followersFollowingsLayout and unchecking sets it to GONE. Otherwise the filter switch is
 * set back to unchecked, and the activity opens its pack purchase dialog with a one-item list
 * holding the followings filter pack name. The cast requires the owner's activity to be a
 * MaterialActivity. The thumb tint is set from isChecked in both branches.
 */
package app.automation.ui;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import java.util.Arrays;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

class FollowingsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FollowFragment owner;

    FollowingsCheckListener(FollowFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (this.owner.isAccountLimited()) {
            this.owner.followersFollowingsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        } else {
            this.owner.filterSwitch.setChecked(false);
            MaterialActivity materialActivity = (MaterialActivity) this.owner.activity;
            Activity activity = this.owner.activity;
            materialActivity.showPackPurchaseDialog(Arrays.asList(new String[]{activity.getString(R.string.followingsFilterPack)}));
        }
        this.owner.setSwitchThumb(this.owner.filterSwitch, isChecked);
    }
}
