/*
 * Shows the given text as a long toast with the activity as context; as a Runnable it can be
 * posted to the UI thread.
 */
package tr.net.lorlabex.instagram.activity;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final MaterialActivity activity;
    final String text;

    ToastRunnable(MaterialActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        Toast.makeText(activity, this.text, Toast.LENGTH_LONG).show();
    }
}
