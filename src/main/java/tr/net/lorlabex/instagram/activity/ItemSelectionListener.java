/*
 * Handles a tap in the pack price list. It records the tapped pack's key in selectedPackKey, which
 * ClearMessageDialogListener later purchases, and makes the tapped row the only selected entry in
 * the adapter's selectedPositions map.
 */
package tr.net.lorlabex.instagram.activity;

import android.view.View;
import android.widget.AdapterView;

import app.settings.ui.PackPriceAdapter;
import app.model.PackInfo;
import app.util.SubscriptionPacks;

class ItemSelectionListener implements AdapterView.OnItemClickListener {
    final MaterialActivity activity;
    final PackPriceAdapter adapter;

    ItemSelectionListener(MaterialActivity activity, PackPriceAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PackInfo pack = (PackInfo) parent.getItemAtPosition(position);
        activity.selectedPackKey = SubscriptionPacks.getPackKeyFromTitle(activity, pack.getTitle());
        // Null and false both count as unselected; for example, a first tap on row 2 stores 2 ->
        // true.
        if(adapter.getSelectedPositions().get(position) == null
                || !adapter.getSelectedPositions().get(position)) {
            adapter.getSelectedPositions().put(position, true);
        }
        // only the clicked position stays selected
        for(Integer key : adapter.getSelectedPositions().keySet()) {
            // key is an Integer and position an int, so this comparison unboxes and compares
            // values. Other rows are set to null rather than removed, which avoids changing the
            // key set while iterating it.
            if(key != position) {
                adapter.getSelectedPositions().put(key, null);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
