/*
 * Runs on the UI thread with a loaded batch of users: it appends the batch to the adapter's list
 * and announces the new rows, then hides the fragment's progress indicator.
 */
package app.settings.ui;

import java.util.List;

import app.automation.ui.UserListFragment;

class AddUsersRunnable implements Runnable {
    final LoadDataRunnable loader;

    final List users;

    AddUsersRunnable(LoadDataRunnable runnable, List users) {
        this.loader = runnable;
        this.users = users;
    }

    @Override
    public void run() {
        // The old count is read before addAll so the insert notice starts at the first new row;
        // for example, 50 rows plus 20 new ones gives positions 50 to 69.
        int positionStart = loader.adapter.getItemCount();
        loader.adapter.users.addAll(users);

        loader.adapter.notifyItemRangeInserted(positionStart, users.size());
        loader.adapter.updateCursor(users);

        ((UserListFragment) loader.adapter.fragment).dismissProgress();
    }
}
