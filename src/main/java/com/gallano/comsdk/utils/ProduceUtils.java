package com.gallano.comsdk.utils;

import android.os.Build;

import com.valrelia.android.dc.utils.MiscHelper;

// 手机的系统（厂商ROM）
public class ProduceUtils {

    public static String getSystem() {
        if (MiscHelper.isMIUI()) {
            return "MIUI";
        }
        if (MiscHelper.getprop("ro.build.version.emui").length() > 0) {
            return "EMUI";
        }
        if (MiscHelper.getprop("ro.build.version.opporom").length() > 0) {
            return "ColorOS";
        }
        if (MiscHelper.getprop("ro.vivo.os.version").length() > 0) {
            return "FuntouchOS";
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return "Flyme";
        }
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
