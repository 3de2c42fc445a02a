package app.settings.ui;

import android.widget.Toast;

/**
 * Shows a long toast. It is meant to be posted to the UI thread.
 */
class ShowToastRunnable implements Runnable {
    final UserListAdapter3 adapter;

    final String message;

    ShowToastRunnable(UserListAdapter3 userListAdapter3, String message) {
        this.adapter = userListAdapter3;
        this.message = message;
    }

    @Override
    public void run() {
        Toast.makeText(adapter.activity, message, Toast.LENGTH_LONG).show();
    }
}
