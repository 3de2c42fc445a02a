package app.settings.ui;

import android.widget.Toast;

/**
 * Shows the message as a long toast on the owner's activity; it must run on the UI thread.
 */
class StoryViewersToastRunnable implements Runnable {
   final StoryViewersPagerAdapter owner;
   final String message;

   StoryViewersToastRunnable(StoryViewersPagerAdapter type, String s) {
      owner = type;
      message = s;
   }

   @Override
   public void run() {
      Toast.makeText(owner.activity, message, Toast.LENGTH_LONG).show();
   }
}
