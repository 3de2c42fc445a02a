/*
 * Disables the bulk-follow action button; UserFetchTask posts it to the UI thread when loading the
 * target fails.
 */
package app.automation.ui;

class ButtonDisableTask implements Runnable {
    final UserFetchTask fetchTask;

    ButtonDisableTask(UserFetchTask userFetchTask) {
        this.fetchTask = userFetchTask;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.fetchTask.dialog.actionButton.setEnabled(false);
    }
}
