/*
 * Two low-level readers: one returns the first trimmed line of a file, the other reads an Android
 * system property through reflection on android.os.SystemProperties. Both return "" instead of
 * null or an exception when anything fails, so callers can test the length directly.
 */
package com.valrelia.android.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class SystemUtils {
    public static String readFirstLine(File file) {
        // Returned as "" for a missing file, an empty file or a read error.
        String result = "";
        FileInputStream fis = null;
        BufferedReader in = null;
        try {
            fis = new FileInputStream(file.getAbsolutePath());
            in = new BufferedReader(new InputStreamReader(fis));
            String line = in.readLine();
            if (line != null) {
                line = line.trim();
                return line;
            }
        } catch (FileNotFoundException fileNotFoundException) {
            // A missing file is logged by name; other I/O errors are silent.
            LogUtils.d(file.getName() + "not exist");
        } catch (IOException ioException) {
        } finally {
            // The reader is closed before the underlying stream; a failure closing either is
            // ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioException) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioException) {
                }
            }
        }
        return result;
    }

    public static String getSystemProperty(String name)
    {
        try
        {
            // android.os.SystemProperties is not part of the public SDK, so it is reached by
            // reflection; any lookup or invoke failure is caught below.
            Class<?> clazz = Class.forName("android.os.SystemProperties");

            Method method = clazz.getMethod("get", String.class);

            // get is a static method, so the receiver passed to invoke is null.
            String value = (String) method.invoke(null, name);
            value = value == null ? "" : value.trim();

            return value;
        }
        catch (Exception ex)
        {
            return "";
        }
    }
}
