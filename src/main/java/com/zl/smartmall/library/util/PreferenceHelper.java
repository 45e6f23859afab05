/*
 * Gives static typed access to one private SharedPreferences file named smartmall. init must run
 * first: until then, and for any null key, the getters return the caller's default and the setters
 * and remove do nothing. Every write goes through the single editor made at init and is committed
 * at once.
 */
package com.zl.smartmall.library.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    private static PreferenceHelper instance;
    private Context context;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Later calls are ignored, so the first context passed in is kept for as long as the static
     * instance lives.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
    }

    private PreferenceHelper(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("smartmall", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Checked at the top of every accessor, so calls made before init fall back quietly instead of
     * throwing.
     */
    private static boolean isInitialized() {
        return (instance != null && instance.preferences != null && instance.editor != null);
    }

    public static String getString(String name, String defValue) {
        if (!isInitialized() || (name == null)) {
            return defValue;
        }
        // A value of another type stored under this name makes SharedPreferences throw
        // ClassCastException rather than return the default.
        return instance.preferences.getString(name, defValue);
    }

    public static void putString(String name, String value) {
        if (!isInitialized() || (name == null)) {
            return;
        }
        // commit writes synchronously before returning, and its boolean result is dropped, so the
        // caller never learns of a failed write.
        instance.editor.putString(name, value).commit();
    }

    public static int getInt(String name, int defValue) {
        if (!isInitialized() || (name == null)) {
            return defValue;
        }
        return instance.preferences.getInt(name, defValue);
    }

    public static void putInt(String name, int value) {
        if (!isInitialized() || (name == null)) {
            return;
        }
        instance.editor.putInt(name, value).commit();
    }

    public static long getLong(String name, long defValue) {
        if (!isInitialized() || (name == null)) {
            return defValue;
        }
        return instance.preferences.getLong(name, defValue);
    }

    public static void putLong(String name, long value) {
        if (!isInitialized() || (name == null)) {
            return;
        }
        instance.editor.putLong(name, value).commit();
    }

    public static boolean getBoolean(String name, boolean defValue) {
        if (!isInitialized() || (name == null)) {
            return defValue;
        }
        return instance.preferences.getBoolean(name, defValue);
    }

    public static void putBoolean(String name, boolean value) {
        if (!isInitialized() || (name == null)) {
            return;
        }
        instance.editor.putBoolean(name, value).commit();
    }

    public static void remove(String name) {
        if (!isInitialized() || (name == null)) {
            return;
        }
        instance.editor.remove(name).commit();
    }
}
