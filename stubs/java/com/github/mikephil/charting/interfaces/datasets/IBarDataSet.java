/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what the app calls; it keeps
 * what the app sets and draws nothing.
 */
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet {
    String getLabel();

    int getEntryCount();
}
