// Stand-in for the unserved bhm bhmlibrary: SPUtils, written from this app's calls.
package com.bhm.sdk.bhmlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Key/value store on SharedPreferences; get returns the value in the boxed type it was put as. */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor e = sp(context).edit();
        if (value == null) e.remove(key);
        else if (value instanceof String) e.putString(key, (String) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Float) e.putFloat(key, (Float) value);
        else if (value instanceof Long) e.putLong(key, (Long) value);
        else e.putString(key, value.toString());
        e.apply();
    }

    /** The stored value, or defaultValue when the key is absent. */
    public static Object get(Context context, String key, Object defaultValue) {
        Object value = sp(context).getAll().get(key);
        return value != null ? value : defaultValue;
    }
}
