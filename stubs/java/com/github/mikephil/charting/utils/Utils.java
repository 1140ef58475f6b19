/*
 * Stand-in for MPAndroidChart (not served by any registry here): only what the app calls; it keeps
 * what the app sets and draws nothing.
 */
package com.github.mikephil.charting.utils;

public class Utils {

    /**
     * The number with digitCount decimals, and with thousands separators if asked:
     * formatNumber(1234.5f, 0, true) gives "1,235" (in an English locale).
     */
    public static String formatNumber(float number, int digitCount, boolean separateThousands) {
        return String.format("%" + (separateThousands ? "," : "") + "." + digitCount + "f", number);
    }
}
