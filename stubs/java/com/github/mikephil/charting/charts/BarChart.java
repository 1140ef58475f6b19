/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what the app calls; it keeps
 * what the app sets and draws nothing.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private float groupFromX;
    private float groupSpace;
    private float barSpace;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public BarData getBarData() {
        return getData();
    }

    /**
     * Keeps where the groups of bars start and the spaces between groups and between bars.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        this.groupFromX = fromX;
        this.groupSpace = groupSpace;
        this.barSpace = barSpace;
    }
}
