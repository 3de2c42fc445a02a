package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

import com.mikepenz.materialdrawer.model.interfaces.IProfile;

/**
 * The YES button of the profile remove dialog: deletes the long-pressed profile's account, the
 * same delete the profile list's ProfileDeleteConfirmListener makes.
 */
class DialogNoOpListener implements DialogInterface.OnClickListener {
    final ProfileRemoveListener owner;
    final IProfile profile;
    final boolean remoteDelete;

    DialogNoOpListener(ProfileRemoveListener owner, IProfile profile, boolean remoteDelete) {
        this.owner = owner;
        this.profile = profile;
        this.remoteDelete = remoteDelete;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        tr.net.lorlabex.instagram.entitygson.User user = owner.activity.findUser(profile.getName().toString());
        if (user != null) {
            owner.activity.deleteUser(user, false, remoteDelete);
        }
    }
}
