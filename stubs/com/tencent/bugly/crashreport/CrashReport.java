/*
 * Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport), a crash
 * reporting service: only initCrashReport, which SDKInterfaceAndroid.init calls. It reports nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
