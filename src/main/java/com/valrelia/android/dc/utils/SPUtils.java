package com.valrelia.android.dc.utils;

import android.content.Context;

/**
 * dc 的本地缓存（同一个 SharedPreferences 文件，Activity 与 Service 共用）
 */
public class SPUtils {
    private static final String FILE_NAME = "valrelia_dc";

    public static void put(Context context, String key, String value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
