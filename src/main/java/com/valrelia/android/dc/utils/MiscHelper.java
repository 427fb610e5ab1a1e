/*
 * Static helpers that read Android system properties through reflection, inspect the current
 * process's command line, pick extremes from mixed argument lists and read the first line of a
 * file. The property and file readers swallow failures and return an empty string rather than
 * null, so callers test length; the vendor checks here and the ID readers elsewhere build on
 * getprop and fileGetLine.
 */
package com.valrelia.android.dc.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class MiscHelper {

    public static String getprop(String key){
        try {
            // SystemProperties is reached reflectively, so any failure (class not found, no
            // access, invocation error) lands in the empty catch and yields "".
            Class clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            Object result = method.invoke(null, key);

            // A null result becomes "" and whitespace is trimmed, so an unset property and a blank
            // one both give length 0.
            String str = result == null ? "" : (String)result;
            return str.trim();
        }
        catch (Exception e){}

        return "";
    }

    public static boolean isMeService(){

        int pid = android.os.Process.myPid();
        StringBuilder buffer = new StringBuilder();
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            int c;
            // Bytes are appended one at a time as chars; cmdline is NUL-separated, so the buffer
            // holds the process name followed by NULs and any arguments.
            while ((c = in.read()) >= 0) {
                buffer.append((char) c);
            }

        } catch (Throwable t) {
            LogUtils.printThrowable(t);
        } finally {
            try {
                if(in != null) {
                    in.close();
                }
            } catch (Throwable t) {
                LogUtils.printThrowable(t);
            }
        }

        // A colon in the command line decides the result, e.g. "pkg:svc" gives true and "pkg"
        // gives false; if reading failed the buffer is empty and the result is false.
        int iIndex = buffer.indexOf(":", 0);
        return (iIndex != -1);
    }

    public static boolean isCyanogenMod() {
        // Only a non-empty value counts, so a reflection failure inside getprop reads as "not this
        // build".
        String str = MiscHelper.getprop("ro.cm.version");
        return (str.length() > 0);
    }

    public static boolean isMIUI() {
        String str = MiscHelper.getprop("ro.miui.ui.version.code");
        return (str.length() > 0);
    }

    /**
     * 求列表最大值，由于Java没法支持多类型动态变参函数，只能当做Object数组来处理
     */
    public static int max(Object... list) {
        // Non-Integer elements are skipped, e.g. max("a", 3, 7L, 5) is 5 because 7L is a Long;
        // with no Integer at all, Integer.MIN_VALUE is returned.
        int rc = Integer.MIN_VALUE;
        for (Object obj : list) {
            if (obj instanceof Integer) {
                Integer integer = (Integer) obj;
                if (integer > rc) {
                    rc = integer;
                }
            }
        }
        return rc;
    }

    /**
     * 求列表最小值，由于Java没法支持多类型动态变参函数，只能当做Object数组来处理
     */
    public static int min(Object... list) {
        // Same filtering as max, e.g. min(4, 2.0, 9) is 4; an empty or all-non-Integer list
        // returns Integer.MAX_VALUE.
        int rc = Integer.MAX_VALUE;
        for (Object obj : list) {
            if (obj instanceof Integer) {
                Integer integer = (Integer) obj;
                if (integer < rc) {
                    rc = integer;
                }
            }
        }
        return rc;
    }

    /**
     * 从一个文件中获取一行字符串做为文件内容返回，失败返回空
     */
    public static String fileGetLine(File f) {
        InputStream in = null;
        BufferedReader bfrd = null;
        String retval = "";
        try {
            in = new FileInputStream(f.getAbsolutePath());
            bfrd = new BufferedReader(new InputStreamReader(in, Charset.defaultCharset()));
            // Only the first line is read and trimmed; an empty file, a missing file or a read
            // error all leave retval as "".
            String s = bfrd.readLine();
            if (s != null) {
                retval = s.trim();
            }
        } catch (FileNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
        } catch (IOException e) {
            LogUtils.printExceptionStackTrace(e);
        } finally {
            // Each close has its own catch, so a failure closing the reader still lets the stream
            // close be attempted.
            if (bfrd != null) {
                try {
                    bfrd.close();
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }
        return retval;
    }

}
