package com.lorrivo.galaxytheme.s8iconpack;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Icons of app activities, loaded from the package manager on first use and kept for later calls.
 */
public final class IconCache {

    private final PackageManager packageManager;

    /**
     * Keyed by package and class name. Entries are never removed while this cache lives.
     */
    private final HashMap<ComponentName, Drawable> icons = new HashMap<>();

    IconCache(PackageManager packageManager) {
        this.packageManager = packageManager;
    }

    /**
     * Returns null when the activity is not installed.
     */
    public Drawable getIcon(ResolveInfo app) {
        ComponentName component = new ComponentName(app.activityInfo.packageName, app.activityInfo.name);
        Drawable icon = icons.get(component);
        // A missing activity is not stored, so every later call for it asks the package manager
        // again.
        if (icon == null) {
            try {
                icon = packageManager.getActivityIcon(component);
                icons.put(component, icon);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return icon;
    }
}
