/*
 * Only records the checked radio id in selectedFilterId. ConfirmDialogListener applies it on the
 * positive button and resets it on the negative one.
 */
package app.automation.ui;

import android.widget.RadioGroup;

class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    final UserFilterFragment owner;

    RadioCheckListener(UserFilterFragment owner) {
        this.owner = owner;
    }

    @Override // android.widget.RadioGroup.OnCheckedChangeListener
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.owner.selectedFilterId = checkedId;
    }
}
