/*
 * Wraps one private SharedPreferences file, opened by init, which must run before any other
 * method. put picks the editor method by the value's runtime type, and get picks the getter by the
 * default's type, so a key must be read with a default of the type it was written with.
 */
package com.iot.angico.frame.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的 SharedPreferences：值按默认值的类型读写
 */
public class SPUtils {

    private static final String FILE_NAME = "angico";
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = sp.edit();
        // Integer, Boolean, Float and Long get typed entries; anything else, including null, is
        // stored as its String.valueOf text, so null becomes "null".
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            editor.putString(key, String.valueOf(object));
        }
        // apply writes to disk asynchronously, but get sees the new value at once.
        editor.apply();
    }

    public static Object get(String key, Object defaultObject) {
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Any default that is not Integer, Boolean, Float or Long is cast to String, so another
        // type such as Double throws ClassCastException; a null default returns null for a missing
        // key.
        return sp.getString(key, (String) defaultObject);
    }

    public static boolean contains(String key) {
        return sp.contains(key);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
