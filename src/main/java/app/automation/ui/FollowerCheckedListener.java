/*
 * Redraws the thumb of BulkAddMediaFragment's likeSwitch for the new state; likeSwitch is updated
 * whichever button fired the event.
 */
package app.automation.ui;

import android.widget.CompoundButton;

class FollowerCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BulkAddMediaFragment fragment;

    FollowerCheckedListener(BulkAddMediaFragment bulkAddMediaFragment) {
        this.fragment = bulkAddMediaFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.setSwitchThumb(this.fragment.likeSwitch, isChecked);
    }
}
