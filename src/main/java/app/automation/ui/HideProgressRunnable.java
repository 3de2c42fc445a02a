/*
 * Runs on the UI thread after a media count fetch and sets the keyword progress bar to GONE.
 */
package app.automation.ui;

import android.view.View;

class HideProgressRunnable implements Runnable {
    final FetchMediaCountRunnable owner;

    HideProgressRunnable(FetchMediaCountRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.keywordProgressBar.setVisibility(View.GONE);
    }
}
