/*
 * Dialog click handler held by a device-id switch listener. Its onClick does nothing, so a tap
 * only triggers the dialog's own default dismissal.
 */
package app.settings.ui;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final DeviceIdSwitchListener owner;

    EmptyDialogClickListener(DeviceIdSwitchListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
