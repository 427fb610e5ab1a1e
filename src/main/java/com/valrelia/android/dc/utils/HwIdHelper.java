/*
 * Builds a hardware identifier from Wi-Fi MAC, Bluetooth address, storage card id and USB id
 * joined by '|', then scrambles and Base64-encodes it. The Wi-Fi value is cached once non-empty,
 * and the card and USB values once non-null, in static fields behind synchronized getters.
 */
package com.valrelia.android.dc.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.Locale;

/**
 * 针对各个ID的保存以及某个ID的识别进行特殊处理
 *
 */

public class HwIdHelper {

    private static String sMmcId;

    private static String sUsbId;

    private static String sWifiMac;


    /**
     * get device wifi mac address .
     */
    @SuppressLint("HardwareIds")
    private static synchronized String getWifiMacAddr(Context context) {
        // Tries the cached value, then a system property, then WifiManager; any exception returns
        // whatever is cached so far, which may be null.
        try {
            if (sWifiMac != null && sWifiMac.length() > 0) {
                return sWifiMac;
            }

            sWifiMac = MiscHelper.getprop("wlan.lge.wifimac");
            if (sWifiMac.length() > 0) {
                return sWifiMac;
            }

            if (context == null) {
                return sWifiMac;
            }

            WifiManager wifi = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return sWifiMac;
            }

            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo == null) {
                return sWifiMac;
            }

            sWifiMac = wifiInfo.getMacAddress();
            return sWifiMac;
        } catch (Exception e) {
            return sWifiMac;
        }
    }

    /**
     * Get storage card id.
     */
    private static synchronized String getMmcId() {
        if (sMmcId != null) {
            return sMmcId;
        }
        sMmcId = MmcId.getMyMmmcId();

        return sMmcId;
    }

    /**
     * Get usb id.
     */
    private static synchronized String getUsbId() {
        if (sUsbId != null) {
            return sUsbId;
        }
        sUsbId = UsbId.getMyUsbId();
        return sUsbId;
    }

    /**
     * Accepts only 12-character strings that are not one character repeated, e.g. 020000000000
     * passes but 000000000000 fails; separators must already be removed.
     */
    private static boolean isValidMac(final String macString) {
        if (null == macString) {
            return false;
        }
        if (macString.length() != 12) {
            return false;
        }
        char ch = macString.charAt(0);
        for (int i = 1; i < macString.length(); i++) {
            if (ch != macString.charAt(i)) {
                return true;
            }
        }

        return false;
    }


    /**
     * 获取硬件ID
     */
    public static String getHwId(final Context context) {
        StringBuilder builder = new StringBuilder();
        // Wi-Fi Mac地址的获取
        String result = getWifiMacAddr(context);
        if (null != result) {
            result = result.replaceAll(":", "");
            result = result.toLowerCase(Locale.getDefault());
            if (isValidMac(result)) {
                builder.append(result);
            }
        }

        // Separators are appended even when a part is missing, so when nothing is found the string
        // is "|||".
        builder.append('|');
        // 蓝牙MAC地址的获取
        result = MiscHelper.getprop("persist.service.bdroid.bdaddr");
        if (result.length() > 0) {
            result = result.replaceAll(":", "");
            result = result.toLowerCase(Locale.getDefault());
            if (isValidMac(result)) {
                builder.append(result);
            }
        }

        builder.append('|');
        // SDCard的ID的获取
        result = getMmcId();
        if (null != result) {
            builder.append(result.toLowerCase(Locale.getDefault()));
        }

        builder.append('|');
        // USBID的获取
        result = getUsbId();
        if (null != result) {
            builder.append(result.toLowerCase(Locale.getDefault()));
        }

        // Shorter than 4 only when every part is empty, the bare "|||", which is returned
        // unscrambled.
        if (builder.length() < 4) {
            return builder.toString();
        }

        byte[] infoBytes = builder.toString().getBytes(Charset.defaultCharset());
        // 再加工
        int vTemp = infoBytes.length & 0xff;
        infoBytes[0] = (byte) (infoBytes[0] ^ vTemp);
        for (int i = 1; i < infoBytes.length; i++) {
            vTemp = infoBytes[i - 1] ^ infoBytes[i];
            infoBytes[i] = (byte) (vTemp & 0xff);
        }

        try {
            // Base64.DEFAULT output wraps long lines and ends with a newline.
            return new String(Base64.encode(infoBytes, Base64.DEFAULT), Charset.defaultCharset());
        } catch (Exception e) {
            return builder.toString();
        }
    }
}
