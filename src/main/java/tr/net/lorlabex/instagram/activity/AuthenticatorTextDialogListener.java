/*
 * Dialog button listener that passes the text typed into the dialog's field to the login's
 * redirect handler and then shows the progress dialog.
 */
package tr.net.lorlabex.instagram.activity;

import android.content.DialogInterface;
import android.widget.EditText;

class AuthenticatorTextDialogListener implements DialogInterface.OnClickListener {

    final MainAuthenticatorActivity activity;
    final EditText editText;

    AuthenticatorTextDialogListener(MainAuthenticatorActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface listener, int id) {
        // The login request is prepared before the redirect text is handed to the login.
        activity.prepareLoginRequest();
        activity.login.handleRedirect(editText.getText().toString());
        activity.progressDialog.show();
    }

}
