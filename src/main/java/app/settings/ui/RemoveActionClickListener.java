/*
 * Starts removal of the selected items on one page of the AutoCommentPagerAdapter. With at least
 * one item selected, it shows a non-cancelable yes/no dialog whose yes button leads to
 * removeSelectedFromList; otherwise it shows a hint to select a user.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.view.View;

import tr.net.lorlabex.instagram.R;

class RemoveActionClickListener implements View.OnClickListener {
    final AutoCommentPagerAdapter owner;
    final int position;

    RemoveActionClickListener(AutoCommentPagerAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int selectedCount = this.owner.mediaAdapters.get(this.position).getSelectedCount();
        if (selectedCount > 0) {
            // The message fills postsActionText with the lowercased remove word and the count, so
            // three selected items put 3 into it.
            String currentMessage = this.owner.activity.getString(R.string.postsActionText, new Object[]{this.owner.activity.getString(R.string.removeAction).toLowerCase(), Integer.valueOf(selectedCount)});
            AlertDialog.Builder builder = new AlertDialog.Builder(this.owner.activity);
            builder.setMessage(currentMessage).setCancelable(false).setPositiveButton(this.owner.activity.getString(R.string.yes), new ConfirmClickListener(this)).setNegativeButton(this.owner.activity.getString(R.string.no), new CancelClickListener(this));
            builder.create().show();
            return;
        }
        // Reached only when nothing is selected, because the dialog branch returns early.
        this.owner.showMessage(this.owner.activity.getString(R.string.selectAtLeastOneUser));
    }
}
