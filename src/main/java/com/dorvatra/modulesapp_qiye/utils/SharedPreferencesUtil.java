/*
 * Stores and reads single values in one private preferences file. The runtime class of the value
 * picks the typed call.
 */
package com.dorvatra.modulesapp_qiye.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的本地缓存，按值的类型存取
 */
public class SharedPreferencesUtil {
    private static final String FILE_NAME = "modulesapp_qiye";

    /**
     * Integer, Boolean, Float and Long get their own typed put. Anything else is cast to String,
     * so a Double, for example, throws ClassCastException. A null value reaches putString with
     * null, which removes the key.
     */
    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply writes to disk later, but reads in this process see the new value at once.
        editor.apply();
    }

    public static Object getData(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The default's class decides the read, so the caller must pass a default of the stored
        // type. For example, getData(ctx, "k", 0) reads an int. Reading a key stored as another
        // type throws ClassCastException, and a null default falls through to getString.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }
}
