/*
 * Turns a tap on a picker row into a statistics history choice: the row position becomes the
 * history type, the chart is refreshed, and the statistics view then collapses.
 */
package app.automation.ui;

import android.view.View;
import android.widget.AdapterView;

class PickerItemClickListener implements AdapterView.OnItemClickListener {
    final StatisticsFragment screen;

    PickerItemClickListener(StatisticsFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is passed directly as the type, and it is set before refreshChart runs.
        screen.setHistoryType(position);
        screen.refreshChart();
        screen.collapseStatistics();
    }
}
