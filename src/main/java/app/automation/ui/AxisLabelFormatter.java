/*
 * Maps an x-axis value to a label by using it as an index into the label list, and gives an empty
 * label to any value outside that list.
 */
package app.automation.ui;

import java.util.List;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

class AxisLabelFormatter implements IAxisValueFormatter {
    final StatisticsFragment owner;
    final List labels;


    AxisLabelFormatter(StatisticsFragment ownerInput, List labelsInput) {
        owner = ownerInput;
        labels = labelsInput;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // With six labels, 2.0 and 2.7 both give labels.get(2) after the int cast, while -1 and 6
        // give "".
        if (value < 0 || value >= labels.size()) {
            return "";
        } else
            return (String) labels.get((int) value);
    }
}
