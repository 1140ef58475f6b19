/*
 * Persists app settings through Android SharedPreferences using static string and boolean
 * accessors. Strings go to one private preferences file and booleans to another. A key written by
 * setStringValue is therefore never seen by getBoolean, and each value must be read back with the
 * getter that matches its type.
 */
package com.zenroren.feedbackgenie.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static final String PREFERENCE_NAME = "PREFERENCE_NAME";
    private static final String PREFERENCE_NAME1 = "PREFERENCE_NAME1";
    private static final String TOKEN_ID_KEY = "TOKEN_ID_KEY";


    // static helpers only; no instances
    private SharedPreferenceManager() {
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME1, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getString call that follows sees the new value without waiting.
        editor.apply();
    }

    /**
     * Returns defaultValue when the key was never stored in the string file, including keys that
     * were only written as booleans.
     */
    public static String getString(Context context, String key, String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME1, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static void setBooleanValue(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }


}
