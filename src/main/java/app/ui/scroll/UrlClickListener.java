/*
 * Opens a fixed url on every click by handing the stored context and url to DateUtils.openLink.
 */
package app.ui.scroll;

import android.content.Context;
import android.view.View;

import app.util.DateUtils;

public class UrlClickListener implements View.OnClickListener {

    private String url;
    private Context context;

    public UrlClickListener(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        DateUtils.openLink(context, url);
    }
}
