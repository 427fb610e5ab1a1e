package com.gallano.comsdk.utils;

import android.content.Context;

import java.lang.reflect.Method;

// 通过反射读取 android.os.SystemProperties
public class SystemPropertiesProxy {

    public static int getInt(Context context, String key, int def) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(systemProperties, key, def);
        } catch (Throwable e) {
            return def;
        }
    }
}
