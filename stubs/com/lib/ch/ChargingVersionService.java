// Stand-in for the outside charging library: only its switch for new-install recommendations.
package com.lib.ch;

import android.content.Context;
import android.preference.PreferenceManager;

public class ChargingVersionService {

    public static final String KEY_RECOMMEND_ENABLED = "charging_recommend_enabled";

    /**
     * A preference flag that is on until set off.
     */
    public static boolean isRecommendEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_RECOMMEND_ENABLED, true);
    }
}
