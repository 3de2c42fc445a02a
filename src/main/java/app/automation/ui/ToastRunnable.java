package app.automation.ui;

import android.widget.Toast;

/**
 * Long toast with the given text on the owner's activity.
 */
class ToastRunnable implements Runnable {
    final FollowTask host;
    final String text;

    ToastRunnable(FollowTask host, String text) {
        this.host = host;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(this.host.screen.activity, this.text, Toast.LENGTH_LONG).show();
    }
}
