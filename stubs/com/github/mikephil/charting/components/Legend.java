package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart's legend: one coloured label per data set. */
public class Legend extends ComponentBase {
}
