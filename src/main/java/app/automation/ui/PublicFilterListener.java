/*
 * Reacts to the public-profile switch by asking the FollowFragment for isAccountLimited. When that
 * is true, it resets only this switch, and only when both switches are on. When it is false, it
 * resets this switch and opens the pack offer. The thumb is updated last in both cases.
 */
package app.automation.ui;

import android.widget.CompoundButton;

import java.util.Arrays;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

/**
 * Handles the public-profile switch. It mirrors PrivateFilterListener with the two switches
 * swapped.
 */
class PublicFilterListener implements CompoundButton.OnCheckedChangeListener {
    final FollowFragment screen;

    PublicFilterListener(FollowFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (screen.isAccountLimited()) {
            // Both switches are read directly, so the public switch is the one cleared when they
            // are both on.
            if (screen.privateSwitch.isChecked() && screen.publicSwitch.isChecked()) {
                screen.publicSwitch.setChecked(false);
                screen.showToast(screen.activity.getString(R.string.cannotFilterBothPublicAndPrivateProfile));
            }
        } else {
            // Forced off whatever isChecked was; a setChecked call that changes the state fires
            // this listener again with isChecked false.
            screen.publicSwitch.setChecked(false);
            ((MaterialActivity) screen.activity).showPackOffer(Arrays.asList(screen.activity.getString(R.string.followingsFilterPack)));
        }
        // Uses the isChecked value from the start of this call, even if the switch was reset
        // above.
        screen.setSwitchThumb(screen.publicSwitch, isChecked);
    }
}
