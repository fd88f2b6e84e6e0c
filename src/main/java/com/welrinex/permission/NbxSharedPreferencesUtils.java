/*
 * Reads and writes single values in a named private SharedPreferences file, the store the
 * permission classes keep their answers in.
 */
package com.welrinex.permission;

import android.content.Context;
import android.content.SharedPreferences;

public class NbxSharedPreferencesUtils {

    /**
     * Returns false when the key is missing, so a permission with no recorded answer reads as not
     * granted.
     */
    public static boolean getBool(Context context, String fileName, String key) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void setParam(Context context, String fileName, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type, a Double or a null included, is stored as its String.valueOf text,
            // so a null value becomes "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but reads see the new value at once.
        editor.apply();
    }
}
