/*
 * Shows a confirmation dialog when a user in the list is long-pressed. Whether any subscription
 * pack exists decides both the warning text and the remote-delete flag. That flag goes to
 * ProfileDeleteConfirmListener, which performs the deletion, while ProfileDeleteCancelListener
 * closes the dialog.
 */
package tr.net.lorlabex.instagram.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import app.util.SubscriptionPacks;
import tr.net.lorlabex.instagram.R;
import tr.net.lorlabex.instagram.entitygson.User;

class UserLongClickListener implements AdapterView.OnItemLongClickListener {
    
    final MaterialActivity activity;

    UserLongClickListener(MaterialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        // The pack check runs on every long press, so the choice reflects the database at the
        // moment the dialog opens.
        boolean remoteDelete = SubscriptionPacks.hasAnyPack(activity.database);
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final User user = (User) parent.getItemAtPosition(position);
        int messageId = remoteDelete ? R.string.remoteDeleteWarning : R.string.deleteCurrentProfile;
        String confirmMessage = activity.getString(messageId);
        builder.setMessage(confirmMessage).setCancelable(true)
                .setPositiveButton(activity.getString(R.string.yes),
                        new ProfileDeleteConfirmListener(this, user, remoteDelete))
                .setNegativeButton(activity.getString(R.string.no),
                        new ProfileDeleteCancelListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
    
}
