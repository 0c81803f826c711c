package com.lorrivo.galaxytheme.s8iconpack.setting.pref;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The persistent-service setting, kept in the app's default preferences.
 */
public final class ServiceSettings {

    /**
     * No stored value reads as true, so the service stays on until false is written under this
     * key.
     */
    public static final String KEY_PERSISTENT_SERVICE = "persistent_service";

    /**
     * On until the user turns it off.
     */
    public static boolean isPersistentServiceEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PERSISTENT_SERVICE, true);
    }
}
