/*
 * Wraps android.util.Log and java.util.logging behind static helpers that use one fixed tag and
 * print only when DEBUG is set. Each public level method forwards to a tag-taking overload;
 * exceptions and throwables go to the java.util.logging logger at WARNING.
 */
package com.valrelia.android.dc.utils;

import android.util.Log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * LogUtils工具类
 * 区分debug和release，添加日志输出
 */

public class LogUtils {

    private static final String TAG = "KOMOE_DataSdk";

    private static final Logger LOG = Logger.getLogger(TAG);

    public static void v(String msg) {
        v(TAG, msg);
    }

    private static void v(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void d(String msg) {

        d(TAG, msg);
    }

    /**
     * Defaults to false; while false, every helper here prints nothing.
     */
    private static boolean DEBUG;

    private static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }


    public static void w(String msg) {
        w(TAG, msg);
    }

    private static void w(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    private static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    /**
     * The only public tag-taking overload, so callers can log errors under their own tag.
     */
    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }

    /**
     * Null is ignored; the stack trace is logged with an empty message.
     */
    public static void printExceptionStackTrace(Exception e){
        if (e != null && DEBUG){
            LOG.log(Level.WARNING, "", e);
        }
    }

    public static void printThrowable(Throwable e){
        if (e != null && DEBUG){
            LOG.log(Level.WARNING, "", e);
        }
    }
}
