package com.alretec.eyebooster.utils;

import android.content.Context;

/**
 * Reads and writes single values in the SharedPreferences file named by prefs.
 */
public class FileOperations {

    public static void setPreferences(Context context, String prefs, String key, int value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static void setPreferences(Context context, String prefs, String key, boolean value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    /**
     * 0 when the key was never set.
     */
    public static int getIntPreferences(Context context, String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getInt(key, 0);
    }

    /**
     * false when the key was never set.
     */
    public static boolean getBooleanPreferences(Context context, String prefs, String key) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getBoolean(key, false);
    }
}
