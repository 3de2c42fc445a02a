/*
 * Hides the activity's banner on click; GONE also frees the space the banner took in the layout.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;

class DismissBannerButtonListener implements View.OnClickListener {

    final MaterialActivity activity;

    DismissBannerButtonListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.bannerLayout.setVisibility(View.GONE);
    }

}
