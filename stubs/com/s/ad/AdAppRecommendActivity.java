// Stand-in for the ad SDK's recommended apps: it hands out the items that setRecommendApps gave it.
package com.s.ad;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdAppRecommendActivity {

    private static final ArrayList<AdItem> recommendApps = new ArrayList<>();

    public static void setRecommendApps(List<AdItem> items) {
        recommendApps.clear();
        recommendApps.addAll(items);
    }

    /**
     * A fresh list each call, since the caller empties the list it gets.
     */
    public static ArrayList getRecommendApps(Context context) {
        return new ArrayList<>(recommendApps);
    }
}
