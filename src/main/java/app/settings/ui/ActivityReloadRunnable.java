/*
 * Shows the progress indicator on the loader adapter's fragment, which must be a UserListFragment
 * or the cast throws.
 */
package app.settings.ui;

import app.automation.ui.UserListFragment;

class ActivityReloadRunnable implements Runnable {
    final LoadDataRunnable loader;

    ActivityReloadRunnable(LoadDataRunnable loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        ((UserListFragment) loader.adapter.fragment).showProgress();
    }
}
