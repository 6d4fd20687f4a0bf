/*
 * Reads and writes string and boolean settings in one private SharedPreferences file named
 * "config". Every call opens that file from the given context, so any context of the app sees the
 * same values.
 */
package com.valsarel.shopcat.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SPUtils {

    private static final String NAME = "config";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit() writes synchronously, so the value is on disk when this returns, at the cost of
        // blocking the calling thread.
        sp(context).edit().putString(key, value).commit();
    }

    public static String getValue(Context context, String key, String defValue) {
        // Returns defValue when the key was never saved.
        return sp(context).getString(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // Also a blocking commit, like saveString.
        sp(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }
}
