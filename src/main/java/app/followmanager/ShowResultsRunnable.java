/*
 * Final UI step of ProcessUsersRunnable. It fills the result dialog through a
 * UserActionResultAdapter with one row per collected warning, or dismisses the dialog when there
 * are none, and then always clears the list selection.
 */
package app.followmanager;

import app.automation.ui.UserActionResultDialog;
import app.settings.ui.UserActionResultAdapter;

import java.util.ArrayList;

class ShowResultsRunnable implements Runnable {
    final ProcessUsersRunnable owner;
    final ArrayList actionWarnings;
    final UserActionResultDialog userActionResultDialog;

    ShowResultsRunnable(ProcessUsersRunnable owner, ArrayList actionWarnings, UserActionResultDialog userActionResultDialog) {
        this.owner = owner;
        this.actionWarnings = actionWarnings;
        this.userActionResultDialog = userActionResultDialog;
    }

    @Override
    public void run() {
        // The list is empty only when nothing was selected, because each first-seen user yields
        // exactly one warning.
        if (actionWarnings.size() > 0) {
            UserActionResultAdapter adapter2 = new UserActionResultAdapter(userActionResultDialog.getActivity(), actionWarnings);
            userActionResultDialog.setAdapter(adapter2);
        } else {
            userActionResultDialog.dismiss();
        }
        owner.owner.listState.clearSelection();
    }
}
