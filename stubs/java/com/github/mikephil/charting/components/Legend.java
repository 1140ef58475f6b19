/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what the app calls; it keeps
 * what the app sets and draws nothing.
 */
package com.github.mikephil.charting.components;

/**
 * Stores legend settings and draws nothing; unlike MPAndroidChart, it keeps offsets and text size
 * as passed, with no dp-to-pixel conversion and no clamping of text size to 6–24.
 */
public class Legend {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;
    private float xOffset;
    private float yOffset;
    private float yEntrySpace;
    private float textSize;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    public void setXOffset(float value) {
        xOffset = value;
    }

    public void setYOffset(float value) {
        yOffset = value;
    }

    public void setYEntrySpace(float value) {
        yEntrySpace = value;
    }

    public void setTextSize(float value) {
        textSize = value;
    }
}
