/*
 * Posted after a failed load to hide the progress indicator on the loader adapter's fragment,
 * which must be a UserListFragment.
 */
package app.settings.ui;

import app.automation.ui.UserListFragment;

class ShowLoadErrorRunnable implements Runnable {
    final LoadDataRunnable loader;

    ShowLoadErrorRunnable(LoadDataRunnable runnable) {
        this.loader = runnable;
    }

    @Override
    public void run() {
        ((UserListFragment) loader.adapter.fragment).dismissProgress();
    }
}
