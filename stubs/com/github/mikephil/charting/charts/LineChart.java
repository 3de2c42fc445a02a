/*
 * Draws only each series' line and dots, the legend labels and the x labels at the bottom; unlike
 * the library, y-axis labels, grid lines, the description, fills, value text and touch handling
 * are absent, so the y axes and description are kept but never drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Stand-in for MPAndroidChart's LineChart (the library is not served by Maven Central). It draws its
 * data plainly: each series as a polyline scaled into the view, the x labels below, the legend on top,
 * or the no-data text when there is nothing to draw.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /**
     * Empty by default, unlike the library, whose default is a non-empty message.
     */
    private String noDataText = "";

    public LineChart(Context context) { super(context); }

    public LineChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setData(LineData data) { this.data = data; }

    public LineData getData() { return data; }

    private boolean hasEntries() {
        if (data == null) return false;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(textSize);
        if (!hasEntries()) {
            paint.setColor(legend.getTextColor());
            canvas.drawText(noDataText, textSize, getHeight() / 2f, paint);
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX()); maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY()); maxY = Math.max(maxY, e.getY());
            }
        }
        float left = textSize, right = getWidth() - textSize, top = textSize * 2.5f, bottom = getHeight() - textSize * 2;
        float spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
        float legendX = left;
        for (LineDataSet set : data.getDataSets()) {
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            float px = 0, py = 0;
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = left + (e.getX() - minX) / spanX * (right - left);
                float y = bottom - (e.getY() - minY) / spanY * (bottom - top);
                if (!first) canvas.drawLine(px, py, x, y, paint);
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                paint.setColor(set.getColor());
                px = x; py = y; first = false;
            }
            if (legend.isEnabled() && set.getLabel() != null) {
                paint.setColor(legend.getTextColor());
                canvas.drawText(set.getLabel(), legendX, textSize * 1.2f, paint);
                legendX += paint.measureText(set.getLabel()) + textSize;
            }
        }
        // Labels go at the bottom whatever XAxis position is set, unlike the library, which
        // follows the position.
        if (xAxis.isEnabled()) {
            paint.setColor(xAxis.getTextColor());
            for (float v = minX; v <= maxX; v += xAxis.getLabelStep()) {
                float x = left + (v - minX) / spanX * (right - left);
                canvas.drawText(xAxis.getFormattedLabel(v), x, getHeight() - textSize * 0.5f, paint);
            }
        }
    }
}
