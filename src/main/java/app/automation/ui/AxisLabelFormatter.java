package app.automation.ui;

import java.util.List;

import b.a.a.a.c.a_2;
import b.a.a.a.e.d_2;

class AxisLabelFormatter implements d_2 {
    final StatisticsFragment owner;
    final List labels;


    AxisLabelFormatter(StatisticsFragment ownerInput, List labelsInput) {
        owner = ownerInput;
        labels = labelsInput;
    }

    @Override
    public String a(float value, a_2 axis) {
        // Values outside 0 to size-1 get an empty label; others truncate, so 2.7 shows labels[2].
        if (value < 0 || value >= labels.size()) {
            return "";
        } else
            return (String) labels.get((int) value);
    }
}
