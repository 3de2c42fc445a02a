/*
 * Reacts to the private-profile switch by asking the FollowFragment for isAccountLimited. When
 * that is true, it resets only this switch, and only when both switches are on. When it is false,
 * it resets this switch and opens the pack offer. The thumb is updated last in both cases.
 */
package app.automation.ui;

import android.widget.CompoundButton;

import java.util.Arrays;

import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.activity.MaterialActivity;

/**
 * Handles the private-profile switch so it is never left on together with the public switch.
 */
class PrivateFilterListener implements CompoundButton.OnCheckedChangeListener {
    final FollowFragment screen;

    PrivateFilterListener(FollowFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (screen.isAccountLimited()) {
            // This reads both switches' current state rather than isChecked, so it sees the public
            // switch as well as this one.
            if (screen.privateSwitch.isChecked() && screen.publicSwitch.isChecked()) {
                screen.privateSwitch.setChecked(false);
                screen.showToast(screen.activity.getString(R.string.cannotFilterBothPublicAndPrivateProfile));
            }
        } else {
            // When isAccountLimited is false the switch is forced off whatever isChecked was. A
            // setChecked call that changes the state fires onCheckedChanged again, this time with
            // isChecked false.
            screen.privateSwitch.setChecked(false);
            ((MaterialActivity) screen.activity).showPackOffer(Arrays.asList(screen.activity.getString(R.string.followingsFilterPack)));
        }
        // Receives the isChecked value this call began with, not the switch's state after any
        // reset above.
        screen.setSwitchThumb(screen.privateSwitch, isChecked);
    }
}
