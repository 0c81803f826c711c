package com.lorrivo.galaxytheme.s8iconpack;

import android.content.Context;

/**
 * App-wide state of the launcher. The Launcher sets it up when it is created.
 */
public final class AppState {

    private static AppState instance;

    private final IconCache iconCache;

    private AppState(Context context) {
        iconCache = new IconCache(context.getPackageManager());
    }

    static void init(Context context) {
        // Takes the application context, so the icon cache does not hold the Launcher activity
        // that calls init.
        instance = new AppState(context.getApplicationContext());
    }

    /**
     * Returns null until init has run.
     */
    public static AppState getInstance() {
        return instance;
    }

    public IconCache getIconCache() {
        return iconCache;
    }
}
