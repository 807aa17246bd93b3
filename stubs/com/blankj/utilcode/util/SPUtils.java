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
        // This builds a new wrapper on every call, where the library caches one SPUtils instance
        // per file name and returns it again.
        return new SPUtils(spName == null || spName.trim().isEmpty() ? "spUtils" : spName);
    }

    public void put(String key, String value) { sp.edit().putString(key, value).apply(); }
    public void put(String key, boolean value) { sp.edit().putBoolean(key, value).apply(); }

    public String getString(String key) { return sp.getString(key, ""); }
    public boolean getBoolean(String key) { return getBoolean(key, false); }
    public boolean getBoolean(String key, boolean defaultValue) { return sp.getBoolean(key, defaultValue); }

    public void remove(String key) { sp.edit().remove(key).apply(); }
    public void clear() { sp.edit().clear().apply(); }
}
