/*
 * Redraws the thumb of BulkAddMediaFragment's commentSwitch for the new state, then has the
 * fragment recompute which switches are visible.
 */
package app.automation.ui;

import android.widget.CompoundButton;

class UserCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final BulkAddMediaFragment fragment;

    UserCheckedListener(BulkAddMediaFragment bulkAddMediaFragment) {
        this.fragment = bulkAddMediaFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.setSwitchThumb(this.fragment.commentSwitch, isChecked);
        this.fragment.refreshSwitchVisibility();
    }
}
