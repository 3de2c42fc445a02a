/*
 * Exit confirmation: the app is first marked as not running in preferences, and then the activity
 * finishes.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;

class MaterialExitDialogListener implements DialogInterface.OnClickListener {
    
    final MaterialActivity activity;

    MaterialExitDialogListener(MaterialActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface listener, int id) {
        activity.preferences.setRunning(false);
        activity.finish();
    }
    
}
