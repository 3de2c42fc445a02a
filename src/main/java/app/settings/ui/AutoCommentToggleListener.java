/*
 * Forwards each change of a compound button's checked state to the owning auto-comment adapter,
 * which receives the new state directly.
 */
package app.settings.ui;

import android.widget.CompoundButton;

class AutoCommentToggleListener implements CompoundButton.OnCheckedChangeListener {
    final AutoCommentPagerAdapter owner;

    AutoCommentToggleListener(AutoCommentPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.setActivateAutoComment(isChecked);
    }
}
