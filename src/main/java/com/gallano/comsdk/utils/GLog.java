/*
 * Thin wrapper over android.util.Log that writes every message under the tag GLog at one of four
 * levels. The public methods only choose the level and hand off to the private log. log returns
 * early when isShowLog is false, so that flag silences every level at once.
 */
package com.gallano.comsdk.utils;

import android.util.Log;

public class GLog {
    private static String TAG = GLog.class.getSimpleName();
    /**
     * Starts true, and nothing in this class changes it.
     */
    private static boolean isShowLog = true;

    private enum LogType {
        Debug, Info, Warn, Error,
    }

    public static void debug(String msg) {
        log(LogType.Debug, msg);
    }

    public static void info(String msg) {
        log(LogType.Info, msg);
    }

    public static void warn(String msg) {
        log(LogType.Warn, msg);
    }

    public static void error(String msg) {
        log(LogType.Error, msg);
    }

    private static void log(LogType type, String msg) {
        if (!isShowLog) {
            return;
        }

        switch (type){
            case Debug:
                Log.d(TAG, msg);
                break;
            case Info:
                Log.i(TAG, msg);
                break;
            case Warn:
                Log.w(TAG, msg);
                break;
            case Error:
                Log.e(TAG, msg);
                break;
        }
    }
}
