/*
 * Finds the MMC device that owns block mmcblk0 under sysfs and caches "serial@name" built from its
 * attribute files. The lookup runs once under the class lock, and every miss caches "", so later
 * calls return at once without rescanning.
 */
package com.valrelia.android.dc.utils;

import java.io.File;

public class MmcId {
    private static String sId;

    static public String getMyMmmcId() {
        synchronized (MmcId.class) {
            // null means not yet computed; "" is a cached miss and is returned as well.
            if (sId != null) {
                return sId;
            }

            File fDevices = new File("/sys/bus/mmc/devices");
            if (!fDevices.exists()) {
                sId = "";
                return sId;
            }

            File[] files = fDevices.listFiles();
            if (files == null || 0 == files.length) {
                sId = "";
                return sId;
            }

            for (File d : files) {
                File f = new File(d, "block");
                File[] blks = f.listFiles();
                if (blks == null || 0 == blks.length) {
                    continue;
                }

                for (File b : blks) {
                    if (b.getName().equals("mmcblk0")) {
                        // 找到id了
                        sId = MiscHelper.fileGetLine(new File(d, "serial")) + "@"
                                + MiscHelper.fileGetLine(new File(d, "name"));
                        // A serial "0x1a2b" with name "ABC" gives "0x1a2b@ABC", trimmed to
                        // "1a2b@ABC"; an unreadable serial file makes the result start with "@".
                        if (sId.startsWith("0x")) {
                            sId = sId.substring(2);
                        }
                        return sId;
                    }
                }
            }

            sId = "";
            return sId;
        }
    }

}
