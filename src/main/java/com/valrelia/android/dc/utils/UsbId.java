/*
 * Finds a device identifier, first from the USB gadget's iSerial sysfs file, then from a fixed
 * list of system properties in order, accepting the first value not made of one repeated
 * character. A found id is cached; when none is valid null is returned and nothing is cached, so
 * the next call searches again.
 */
package com.valrelia.android.dc.utils;

import java.io.File;

public class UsbId {
    private static String sUsbId;

    private static boolean isValidId(String s) {
        if (s == null || s.length() == 0) {
            return false;
        }

        // Valid means non-empty with at least two distinct characters: "0000000" and "A" fail,
        // "0123" passes.
        char c = s.charAt(0);
        for (int i = 1; i < s.length(); ++i) {
            if (c != s.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获得当前USB身份id
     * <p>
     * 先读取/sys/class/android_usb/android0/iSerial，无效时再依次查询若干系统属性，
     * 都无效时返回null。
     */
    public static String getMyUsbId() {
        synchronized (UsbId.class) {
            if (sUsbId != null) {
                return sUsbId;
            }

            //  USB序列号
            {
                String id = MiscHelper.fileGetLine(new File("/sys/class/android_usb/android0/iSerial"));
                if (isValidId(id)) {
                    sUsbId = id;
                    return sUsbId;
                }
            }

            // Array order is priority order; the loop stops at the first valid value.
            String[] kProps = new String[]{"ro.serialno",
                    "ro.boot.serialno",
                    "gsm.device.sn",
                    "gsm.baseband.imei",
                    "gsm.sim.imei",
                    "persist.radio.device.imei",
                    "ro.aliyun.clouduuid",
                    "ril.barcode"};

            //  系统属性
            for (String kProp : kProps) {
                String id = MiscHelper.getprop(kProp);
                // getprop already returns "" on failure, so empty values are skipped before the
                // validity check.
                if (id.length() != 0) {
                    id = id.trim();
                    if (isValidId(id)) {
                        sUsbId = id;
                        return sUsbId;
                    }
                }
            }

            return null;
        }
    }

}
