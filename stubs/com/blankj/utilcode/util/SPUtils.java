/** Stand-in for AndroidUtilCode's SPUtils: a thin wrapper over one SharedPreferences file of the current application. */
package com.blankj.utilcode.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = Utils.getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        return getInstance("spUtils");
    }

    public static SPUtils getInstance(String spName) {
        return new SPUtils(spName == null || spName.trim().isEmpty() ? "spUtils" : spName);
    }

    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }
    public void put(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }
    public void put(String key, int value) { sp.edit().putInt(key, value).apply(); }
    public void put(String key, long value) { sp.edit().putLong(key, value).apply(); }

    public String getString(String key) { return getString(key, ""); }
    public String getString(String key, String defaultValue) { return sp.getString(key, defaultValue); }
    public boolean getBoolean(String key) { return getBoolean(key, false); }
    public boolean getBoolean(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }
    public int getInt(String key, int defaultValue) { return sp.getInt(key, defaultValue); }

    public boolean contains(String key) { return sp.contains(key); }
    public void remove(String key) { sp.edit().remove(key).apply(); }
    public void clear() { sp.edit().clear().apply(); }
}
