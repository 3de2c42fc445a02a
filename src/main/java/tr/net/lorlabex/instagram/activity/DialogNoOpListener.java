package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

/**
 * Does nothing when clicked; the dialog closes through its default button handling.
 */
class DialogNoOpListener implements DialogInterface.OnClickListener {
    final ProfileRemoveListener owner;

    DialogNoOpListener(ProfileRemoveListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
