/*
 * Wraps Android SharedPreferences with one cached instance per preference-file name. getDefault
 * reaches the "dalverix" file, and getInstance reaches any other name. Reads pass straight through
 * with optional defaults, and writes use apply, which updates the in-memory values at once and
 * saves to disk in the background.
 */
package com.dalverix.mvms.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.dalverix.mvms.DalverixApplication;

public final class SpUtils {
    private static final String DALVERIX = "dalverix";

    /**
     * A cache keyed by file name; entries are only added, so each name keeps one wrapper for the
     * life of the process.
     */
    private static final androidx.collection.SimpleArrayMap<String, SpUtils> instances = new androidx.collection.SimpleArrayMap<>();

    private final SharedPreferences preferences;

    private SpUtils(String name) {
        // Needs DalverixApplication.getContext() to return a context by the time the first
        // instance for a name is built.
        preferences = DalverixApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SpUtils getDefault() {
        return getInstance(DALVERIX);
    }

    public static SpUtils getInstance(String name) {
        // Null, empty or all-whitespace names, such as " ", fall back to the file "spUtils".
        if (isBlank(name)) name = "spUtils";
        SpUtils spUtils = instances.get(name);
        if (spUtils == null) {
            spUtils = new SpUtils(name);
            instances.put(name, spUtils);
        }
        return spUtils;
    }

    private static boolean isBlank(String str) {
        if (str == null) return true;
        final int length = str.length();
        for (int i = 0; i < length; ++i) {
            if (!Character.isWhitespace(str.charAt(i))) return false;
        }
        return true;
    }

    public boolean getBoolean(@NonNull String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * -1 stands for "absent" in getIntDefault and getLongDefault, while getStringDefault uses the
     * empty string instead.
     */
    public int getIntDefault(@NonNull String key) {
        return getInt(key, -1);
    }

    public int getInt(@NonNull String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLongDefault(@NonNull String key) {
        return getLong(key, -1);
    }

    public long getLong(@NonNull String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public String getStringDefault(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, @NonNull String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putInt(@NonNull String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(@NonNull String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(@NonNull String key, @NonNull String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putBoolean(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
