/*
 * Shows a long toast with the given message, using the adapter's activity as context.
 */
package app.settings.ui;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    final PagedUserListAdapter adapter;

    final String message;

    ShowToastRunnable(PagedUserListAdapter adapter, String message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void run() {
        // Toasts must be shown from a thread with a looper, which is why this is wrapped in a
        // Runnable for runOnUiThread.
        Toast.makeText(adapter.activity, message, Toast.LENGTH_LONG).show();
    }
}
