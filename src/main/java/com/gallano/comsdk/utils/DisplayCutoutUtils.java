/*
 * Checks a device for a notch, a punch hole or its status bar height through several
 * vendor-specific routes. Some checks use reflection on classes found only in certain system
 * builds; others read a package feature, a system property or framework resources. Each reflection
 * check swallows its failures and falls back to false or a zero size. getAllInfo runs every check
 * against App.getContext() and serialises the answers into one JSON string, returning an empty
 * string if anything throws.
 */
package com.gallano.comsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.gallano.comsdk.join.App;

import org.json.JSONObject;

import java.lang.reflect.Method;

public class DisplayCutoutUtils {

    /**
     * Feature flags for FtFeature.isFeatureSupport; only VIVO_NOTCH is used in this class.
     */
    public static final int VIVO_FILLET = 0x00000008;
    public static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotchAtHuawei(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Loading the class by name lets this run on devices that lack it; a missing class
            // ends in the false fallback.
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The method is static, so the Class object passed as receiver is ignored by invoke.
            return (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            GLog.debug("Notch: hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            GLog.debug("Notch: hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            GLog.debug("Notch: hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            // ignored, treated as no notch
        }
        return false;
    }

    public static int[] getNotchSizeAtHuawei(Context context) {
        // Returned when the check fails; getAllInfo reads index 0 as width and index 1 as height.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            return (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            GLog.debug("Notch: getNotchSizeAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            GLog.debug("Notch: getNotchSizeAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            GLog.debug("Notch: getNotchSizeAtHuawei Exception");
        } catch (Throwable e) {
            // ignored, falls back to zero size
        }
        return ret;
    }

    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            return (boolean) get.invoke(FtFeature, VIVO_NOTCH);
        } catch (ClassNotFoundException e) {
            GLog.debug("Notch: hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            GLog.debug("Notch: hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            GLog.debug("Notch: hasNotchAtVivo Exception");
        } catch (Throwable e) {
            // ignored, treated as no notch
        }
        return false;
    }

    public static boolean hasNotchAtOPPO(Context context) {
        // A plain system-feature check, so no reflection or exception handling is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchAtXiaoMi(Context context) {
        // Counts as a notch only when the property reads exactly 1; any other value gives false.
        int result = SystemPropertiesProxy.getInt(context, "ro.miui.notch", 0);
        return result == 1;
    }

    public static boolean hasPunchHoleAtSamsung(Context context) {
        boolean result = false;
        try {
            Resources res = context.getResources();
            // getIdentifier returns 0 when the resource is absent, which leaves spec null and the
            // result false.
            int resourceId = res.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String spec = resourceId > 0 ? res.getString(resourceId) : null;
            if (spec != null && !TextUtils.isEmpty(spec)) {
                result = true;
            }
        } catch (Exception e) {
            GLog.debug(e.getMessage());
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // A missing resource gives id 0 and so a height of 0.
        int statusBarHeight = resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
        return statusBarHeight;
    }


    public static String getAllInfo() {
        String info = "";
        try {
            Context context = App.getContext();
            // Fetched once so that width and height come from the same call.
            int[] notchSize = getNotchSizeAtHuawei(context);

            JSONObject data = new JSONObject();
            data.put("hasNotchAtHuawei", hasNotchAtHuawei(context));
            data.put("hasNotchAtVivo", hasNotchAtVivo(context));
            data.put("hasNotchAtOPPO", hasNotchAtOPPO(context));
            data.put("hasNotchAtXiaoMi", hasNotchAtXiaoMi(context));
            data.put("getStatusBarHeight", getStatusBarHeight(context));
            data.put("hasPunchHoleAtSamsung", hasPunchHoleAtSamsung(context));
            data.put("getNotchSizeAtHuaweiW", notchSize[0]);
            data.put("getNotchSizeAtHuaweiH", notchSize[1]);

            // On a device without the reflected classes, the result looks like
            // {"hasNotchAtHuawei":false,...,"getNotchSizeAtHuaweiW":0,"getNotchSizeAtHuaweiH":0}.
            info = data.toString();
        } catch (Throwable e) {
            // Any failure the individual checks do not handle leaves info as the empty string.
            GLog.error(e.getMessage());
        }

        return info;
    }
}
