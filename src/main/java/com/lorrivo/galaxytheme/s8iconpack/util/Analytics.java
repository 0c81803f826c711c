package com.lorrivo.galaxytheme.s8iconpack.util;

import android.util.Log;

/**
 * Writes the app's usage events to the log.
 */
public final class Analytics {

    public static void logEvent(String category, String action, String label) {
        // Only writes an info line to the log, tagged "Analytics".
        Log.i("Analytics", category + " / " + action + " / " + label);
    }
}
