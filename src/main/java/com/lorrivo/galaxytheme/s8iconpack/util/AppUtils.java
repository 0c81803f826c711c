/*
 * Helpers that build and start intents for other apps, and turn the saved favourites string into
 * ResolveInfo objects. Every start adds FLAG_ACTIVITY_NEW_TASK, so callers may pass a context that
 * is not an activity.
 */
package com.lorrivo.galaxytheme.s8iconpack.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Starts other apps and reads the saved favourite apps list.
 */
public final class AppUtils {

    /**
     * Reads a favourites list saved as "package/activity;" entries, in their order. Each entry
     * holds only the activity's package and class names.
     */
    public static ArrayList<ResolveInfo> parseAppList(String category) {
        // For "a/a.Main;;b;/x;c/c.X" the pieces are "a/a.Main", "", "b", "/x" and "c/c.X". The
        // empty piece, "b" (no slash) and "/x" (slash at 0) are skipped, which leaves two apps. An
        // empty string gives an empty list.
        ArrayList<ResolveInfo> apps = new ArrayList<>();
        for (String entry : category.split(";")) {
            int slash = entry.indexOf('/');
            if (slash > 0) {
                ResolveInfo app = new ResolveInfo();
                app.activityInfo = new ActivityInfo();
                app.activityInfo.packageName = entry.substring(0, slash);
                // Everything after the first slash becomes the class name, so any further slashes
                // stay in it.
                app.activityInfo.name = entry.substring(slash + 1);
                apps.add(app);
            }
        }
        return apps;
    }

    /**
     * Starts one exact activity by its component, unlike launchApp, which asks the package manager
     * for the package's launch intent.
     */
    public static void launchActivity(Context context, String packageName, String className) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(packageName, className));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Any installed package counts, whether or not it has a launcher activity; flag 0 asks for no
     * extra info.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the store's details page of the package.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void showBatteryUsage(Context context) {
        Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
