package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

/** Stand-in for MPAndroidChart's axis: label formatter, grid lines and label step. */
public abstract class AxisBase extends ComponentBase {
    private IAxisValueFormatter valueFormatter;
    private boolean drawGridLines = true;
    private float granularity = 1f;
    private boolean granularityEnabled;

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The label for a value: the formatter's, or the value itself. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf((int) value);
    }

    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setGranularity(float granularity) { this.granularity = granularity; granularityEnabled = true; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    /** The step between two labels. */
    public float getLabelStep() { return granularityEnabled && granularity > 0 ? granularity : 1f; }
}
