/*
 * Loads one batch of users for a PagedUserListAdapter, choosing the fetch by the adapter's list
 * type. Every UI change is posted to the activity's UI thread: first the progress indicator, then
 * either the new rows or only hiding progress after a failure.
 */
package app.settings.ui;

import java.util.ArrayList;
import java.util.List;

class LoadDataRunnable implements Runnable {
    final PagedUserListAdapter adapter;

    LoadDataRunnable(PagedUserListAdapter r) {
        this.adapter = r;
    }

    @Override
    public void run() {
        // Posted first so progress shows before the fetch, whichever thread run executes on.
        adapter.activity.runOnUiThread(new ActivityReloadRunnable(this));

        try {
            List freshUsers = new ArrayList();

            // Only list types 24, 21 and 10 fetch anything; any other type leaves the list empty,
            // so AddUsersRunnable inserts zero rows and just hides progress.
            if (adapter.listType == 24)
                freshUsers.addAll(adapter.searchRemoteUsers());
            else if (adapter.listType == 21)
                freshUsers.addAll(adapter.fetchSuggestedUsers());
            else if (adapter.listType == 10)
                freshUsers.addAll(adapter.fetchBlockedUsers());

            adapter.activity.runOnUiThread(new AddUsersRunnable(this, freshUsers));
        } catch (Exception e) {
            adapter.activity.runOnUiThread(new ShowLoadErrorRunnable(this));
        }
    }
}
