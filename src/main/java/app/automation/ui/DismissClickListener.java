/*
 * Click handler that closes the UserActionResultDialog given at construction, ignoring which view
 * was clicked.
 */
package app.automation.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final UserActionResultDialog target;

    DismissClickListener(UserActionResultDialog useractionresultdialog) {
        target = useractionresultdialog;
    }

    @Override
    public void onClick(View view) {
        target.dismiss();
    }
}
