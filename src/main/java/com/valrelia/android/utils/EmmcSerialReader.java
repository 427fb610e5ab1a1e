/*
 * Reads a storage card identity from sysfs by walking /sys/bus/mmc/devices and checking each
 * device's block folder for a matching block device. For the first match, it returns that device's
 * serial and name files joined by "@". The result, or "" when nothing matches, is cached in a
 * static field under the class lock, so the filesystem is read at most once per process.
 */
package com.valrelia.android.utils;

import java.io.File;

public class EmmcSerialReader {
    static String serialCache = null;

    public static String getEmmcSerial()
    {
        synchronized (EmmcSerialReader.class)
        {
            if (serialCache != null)
            {
                return serialCache;
            }

            File mmcDevicesPath = new File("/sys/bus/mmc/devices");
            if (!mmcDevicesPath.exists())
            {
                serialCache = "";
                return serialCache;
            }

            File[] subPaths = mmcDevicesPath.listFiles();
            // listFiles() returns null when the path is not a readable directory, so that case is
            // handled the same as an empty one.
            if (subPaths == null || subPaths.length == 0)
            {
                serialCache = "";
                return serialCache;
            }

            for (File subPath : subPaths)
            {
                File[] blockMounts = new File(subPath, "block").listFiles();
                // Devices with no block folder, or an empty one, are skipped.
                if (blockMounts == null || blockMounts.length == 0)
                {
                    // no block devs
                    continue;
                }

                for (File blk : blockMounts)
                {
                    if (blk.getName().equals(""))
                    {
                        // readFirstLine gives "" for a missing or unreadable file, so a missing
                        // file leaves that side of "@" empty.
                        serialCache = new StringBuffer()
                                .append(SystemUtils.readFirstLine(new File(subPath, "serial")))
                                .append("@")
                                .append(SystemUtils.readFirstLine(new File(subPath, "name")))
                                .toString();

                        if (serialCache.startsWith(""))
                        {
                            // Drops the first two characters when the prefix test passes.
                            serialCache = serialCache.substring(2);
                        }

                        return serialCache;
                    }
                }
            }

            // No matching device was found; "" is cached so later calls do not rescan.
            serialCache = "";
            return serialCache;
        }
    }
}
