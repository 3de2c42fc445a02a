package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart's line chart data: the series to draw. */
public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public void addDataSet(LineDataSet set) { dataSets.add(set); }

    public List<LineDataSet> getDataSets() { return dataSets; }
}
