/*
 * Slides the message banner up out of view by animating translationY to -1000 over 500 ms. The
 * animation starts only after a 3000 ms delay, so the banner stays on screen for three seconds
 * first.
 */
package tr.net.lorlabex.instagram.activity;

import android.animation.ObjectAnimator;

class HideViewAnimator implements Runnable {
    final MaterialActivity activity;

    HideViewAnimator(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(this.activity.messageBanner, "translationY", -1000f);
        animation.setStartDelay(3000);
        animation.setDuration(500);
        animation.start();
    }
}
