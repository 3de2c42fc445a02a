package tr.net.lorlabex.instagram.activity;

import android.view.View;
import android.widget.RelativeLayout;

import app.util.DateUtils;

/**
 * Toggles the visibility of the sync details and moves the fragment container to match: 10dp below
 * when the details are hidden, pulled up by 50dp when they are shown.
 */
class VisibilityToggleListener implements View.OnClickListener {
    final MaterialActivity activity;

    VisibilityToggleListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the fragment container sits inside a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.fragmentContainer.getLayoutParams();
        if (activity.syncDetails.getVisibility() == View.VISIBLE) {
            activity.syncDetails.setVisibility(View.GONE);
            params.setMargins(0, DateUtils.dpToPx(activity, 10), 0, 0);
        } else {
            activity.syncDetails.setVisibility(View.VISIBLE);
            params.setMargins(0, -DateUtils.dpToPx(activity, 50), 0, 0);
        }
        // Changing the margins alone does not relayout the view; setting the params again requests
        // a layout.
        activity.fragmentContainer.setLayoutParams(params);
    }
}
