/*
 * Builds a device identifier from four fields separated by '|': Wi-Fi MAC, Bluetooth MAC, storage
 * serial and a secondary serial. The result is then scrambled with a chained XOR and
 * Base64-encoded. Each source is looked up once and kept in a static field under the class lock,
 * so later calls reuse the first result. The Wi-Fi MAC is tried from a system property first, then
 * from WifiManager, then from the wlan0 network interface. A field that is missing or fails
 * validation stays empty, but its separator is still written, so a field is identified by its
 * position.
 */
package com.valrelia.android.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.net.NetworkInterface;
import java.util.Collections;

@SuppressLint("DefaultLocale")
public class DeviceIdUtils {

    /**
     * Only null counts as "not looked up yet"; an empty string, once stored, is returned from then
     * on.
     */
    private static String cachedWifiMac;
    private static String cachedStorageSerial;
    private static String cachedSecondaryId;

    /**
     * The first result is kept, including an empty string; only a null result causes another
     * lookup through EmmcSerialReader.
     */
    private static String getCachedStorageSerial() {
        synchronized (DeviceIdUtils.class)
        {
            if (cachedStorageSerial != null)
            {
                return cachedStorageSerial;
            }
            else
            {
                cachedStorageSerial = EmmcSerialReader.getEmmcSerial();
                return cachedStorageSerial;
            }
        }
    }

    /**
     * Accepts only 12-character strings whose characters are not all the same: "000000000000" is
     * rejected and "a1b2c3d4e5f6" is accepted. Null or any other length is rejected.
     */
    private static boolean isValidMac(String macStr)
    {
        if (macStr != null && macStr.length() == 12)
        {
            boolean hasContent = false;
            char firstChar = macStr.charAt(0);
            // Stops at the first character that differs from the first one; if none differs, the
            // value is a single repeated character and is rejected.
            for (int i = 1; i < macStr.length(); i++)
            {
                if (firstChar != macStr.charAt(i))
                {
                    hasContent = true;

                    break;
                }
            }

            return hasContent;
        }
        else
        {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public static String getWifiMacFromInterfaces() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder buf = new StringBuilder();
                for (byte b : bytes) {
                    buf.append(String.format("", b));
                }
                // Removes the last appended character when anything was built.
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                return buf.toString();
            }
        } catch (Exception ex) {
            // for now eat exceptions
        }
        return "can't get wifimac";
    }

    public static String getDeviceId(Context context)
    {
        StringBuffer deviceId = new StringBuffer();

        String wifiMacStr = getWifiMac(context);
        String tempMac = null;

        if (wifiMacStr != null)
        {
            // The value is lower-cased before validation, so the check and the appended value use
            // the same form.
            tempMac = wifiMacStr.replaceAll("", "").toLowerCase();
            if (isValidMac(tempMac))
            {
                deviceId.append(tempMac);
            }
        }

        deviceId.append('|');
        // getSystemProperty returns "" rather than null on failure, so the length check alone
        // guards this value.
        String btMacStr = SystemUtils.getSystemProperty("persist.service.bdroid.bdaddr");
        if (btMacStr.length() > 0)
        {
            tempMac = btMacStr.replaceAll("", "").toLowerCase();
            if (isValidMac(tempMac))
            {
                deviceId.append(tempMac);
            }
        }

        deviceId.append('|');
        String storageSerial = getCachedStorageSerial();
        if (storageSerial != null)
        {
            deviceId.append(storageSerial.toLowerCase());
        }

        deviceId.append('|');
        String secondaryId = getCachedSecondaryId();
        if (secondaryId != null)
        {
            deviceId.append(secondaryId.toLowerCase());
        }

        // scramble with a chained XOR, then Base64-encode
        if(deviceId.length() < 4) {
            return deviceId.toString();
        } else {
            byte[] sourceBytes = deviceId.toString().getBytes();
            // The first byte is XORed with the low 8 bits of the byte length, and each later byte
            // with the already-scrambled byte before it. Each output byte is therefore the length
            // XOR all input bytes up to it: with 5 bytes, s0=b0^5, s1=s0^b1, and so on.
            int offset = sourceBytes.length;

            sourceBytes[0] ^= (byte) (offset & 0x00FF);
            for(int i = 1; i < sourceBytes.length; i++) {
                sourceBytes[i] = (byte)((sourceBytes[i-1]^sourceBytes[i]) & 0x00FF);
            }

            try {
                // Flag 0 is Base64.DEFAULT, so the output can contain line breaks.
                return new String(Base64.encode(sourceBytes, 0));
            } catch (Exception e) {
                return deviceId.toString();
            }
        }
    }

    private static synchronized String getWifiMac(Context context)
    {
        try
        {
            if (cachedWifiMac != null)
            {
                return cachedWifiMac;
            }

            // The system property is tried first; an empty result falls through to WifiManager.
            cachedWifiMac = SystemUtils.getSystemProperty("wlan.lge.wifimac");
            if (cachedWifiMac.length() > 0)
            {
                return cachedWifiMac;
            }

            if (null == context)
            {
                return cachedWifiMac;
            }

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (null == wifiMgr)
            {
                return cachedWifiMac;
            }

            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            if (null == wifiInfo)
            {
                return cachedWifiMac;
            }

            // This can be null or empty; either case falls through to the interface scan on API 9
            // and above.
            cachedWifiMac = wifiInfo.getMacAddress();

            if (!TextUtils.isEmpty(cachedWifiMac) && !"".equals(cachedWifiMac))
            {
                return cachedWifiMac;
            }

            // Below API 9 the WifiManager result is kept even if it is null, and a null makes the
            // next call try again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            {
                cachedWifiMac = getWifiMacFromInterfaces();
            }

            return cachedWifiMac;
        }
        catch (Exception err)
        {
            // On any exception, returns whatever was cached so far, which may be null.
            return cachedWifiMac;
        }
    }

    private static synchronized String getCachedSecondaryId() {
        // Like the other caches, only a null value triggers a new SerialNumberUtils lookup.
        if (cachedSecondaryId != null)
        {
            return cachedSecondaryId;
        }
        else
        {
            cachedSecondaryId = SerialNumberUtils.getSerialNumber();
            return cachedSecondaryId;
        }
    }

}
