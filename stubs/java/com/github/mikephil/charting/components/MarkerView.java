/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what the app calls; it keeps
 * what the app sets and draws nothing.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * The view shown over a selected value. It holds the given layout, so findViewById finds that
 * layout's views.
 */
public class MarkerView extends RelativeLayout {
    private BarLineChartBase<?> chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public void setChartView(BarLineChartBase<?> chart) {
        chartView = chart;
    }

    /**
     * Called with the selected value before the marker is shown; subclasses fill in their views.
     */
    public void refreshContent(Entry e, Highlight highlight) {
    }

    /**
     * Where the marker is drawn, relative to the selected point.
     */
    public MPPointF getOffset() {
        return new MPPointF(0, 0);
    }
}
