package tr.net.lorlabex.instagram.activity;

import android.view.View;
import android.widget.RelativeLayout;

import app.util.DateUtils;

/**
 * Toggles the visibility of headerPanel.d() and moves headerPanel.e() to match: 10dp below when
 * d() is hidden, pulled up by 50dp when it is shown.
 */
class VisibilityToggleListener implements View.OnClickListener {
    final MaterialActivity activity;

    VisibilityToggleListener(MaterialActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The cast assumes the view of e() sits inside a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.headerPanel.e().getLayoutParams();
        if (activity.headerPanel.d().getVisibility() == View.VISIBLE) {
            activity.headerPanel.d().setVisibility(View.GONE);
            params.setMargins(0, DateUtils.dpToPx(activity, 10), 0, 0);
        } else {
            activity.headerPanel.d().setVisibility(View.VISIBLE);
            params.setMargins(0, -DateUtils.dpToPx(activity, 50), 0, 0);
        }
        // Changing the margins alone does not relayout the view; setting the params again requests
        // a layout.
        activity.headerPanel.e().setLayoutParams(params);
    }
}
