/*
 * Slides the alert banner up by animating translationY to -1000 over 500 ms. It starts at once,
 * unlike the three-second delay in HideViewAnimator.
 */
package tr.net.lorlabex.instagram.activity;

import android.animation.ObjectAnimator;

class ShowOutAnimationTask implements Runnable {
    final MaterialActivity activity;

    ShowOutAnimationTask(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ObjectAnimator animation = ObjectAnimator.ofFloat(this.activity.alertBanner, "translationY", -1000f);
        animation.setDuration(500);
        animation.start();
    }
}
