/*
 * Thin wrapper over one private SharedPreferences file opened by name, so separate BasePreference
 * objects read and write the same values.
 */
package com.brivovex.sdk.union.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的本地配置
 */
public class BasePreference {
    private final SharedPreferences sp;

    public BasePreference(Context context) {
        sp = context.getSharedPreferences("NorteriaConfig", Context.MODE_PRIVATE);
    }

    public void setBoolean(String key, boolean value) {
        // apply writes to disk asynchronously but updates the in-memory values at once, so a
        // getBoolean right after sees the new value.
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key gives an empty string instead of null.
        return sp.getString(key, "");
    }
}
