/*
 * Click handler bound to one pack that asks the owning PackPriceAdapter to open that pack's page,
 * using the pack's id.
 */
package app.settings.ui;

import android.view.View;

import app.model.PackInfo;

class PackPageClickListener implements View.OnClickListener {
    final PackPriceAdapter clickListener;
    final PackInfo item;

    PackPageClickListener(PackPriceAdapter type, PackInfo packinfo) {
        clickListener = type;
        item = packinfo;
    }

    @Override
    public void onClick(View view) {
        clickListener.showPackPage(item.getPackId());
    }
}
