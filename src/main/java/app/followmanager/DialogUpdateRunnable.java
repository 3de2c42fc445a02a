/*
 * Moves a UserActionResultDialog from its progress state to its result view. It hides the
 * progress, shows the background and header, then adds warnings chosen by three independent flags,
 * so several warnings can appear together.
 */
package app.followmanager;

import app.automation.ui.UserActionResultDialog;

class DialogUpdateRunnable implements Runnable {
    final BulkUnfollowService owner;
    final UserActionResultDialog userActionResultDialog;
    /**
     * modelChanged selects the general warning, updatePos the too-many-requests warning, and
     * inPostExecute the rate-limit warning.
     */
    final boolean modelChanged;
    final boolean updatePos;
    final int pos;
    final boolean inPostExecute;

    DialogUpdateRunnable(BulkUnfollowService owner, UserActionResultDialog userActionResultDialog, boolean modelChanged, boolean updatePos, int pos, boolean inPostExecute) {
        this.owner = owner;
        this.userActionResultDialog = userActionResultDialog;
        this.modelChanged = modelChanged;
        this.updatePos = updatePos;
        this.pos = pos;
        this.inPostExecute = inPostExecute;
    }

    @Override
    public void run() {
        userActionResultDialog.hideProgress();
        userActionResultDialog.showWhiteBackground();
        userActionResultDialog.showHeader();
        if (modelChanged) {
            userActionResultDialog.showWarning();
        }
        // The same pos value is passed to both the too-many-requests warning and the rate-limit
        // warning.
        if (updatePos) {
            userActionResultDialog.showTooManyRequestsWarning(pos);
        }
        if (inPostExecute) {
            userActionResultDialog.showRateLimitWarning(pos);
        }
    }
}
