/*
 * Opens the system notification settings for this app and, when the activity returns, reports
 * whether notifications are enabled through SDKCallback as ACT_MOD_NOTIFICATION. A static flag
 * links gotoModNotification to onActivityResult so that only a return from this screen triggers
 * the report. The enabled check picks a method by API level, and any failure counts as enabled.
 */
package com.gallano.comsdk.other;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;

import com.gallano.comsdk.bridge.SDKCallback;
import com.gallano.comsdk.join.App;
import com.gallano.comsdk.utils.GLog;
import com.valrelia.android.dc.utils.MiscHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NoticePermissionMgr {

    /**
     * Above API 25 (N_MR1), MIUI devices get an explicit SubSettings component and others get the
     * standard APP_NOTIFICATION_SETTINGS action. API 21 to 25 use that action with app_package and
     * app_uid extras, and older versions open the app details page.
     */
    public static void gotoModNotification(Activity activity) {
        // Set before startActivity, so onActivityResult will report even if the settings screen is
        // closed without changes.
        isGotoSetting = true;
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            //8.0及以上
            if (MiscHelper.isMIUI()) {
                intent.setClassName("com.android.settings", "com.android.settings.SubSettings");
                intent.putExtra("app_package", activity.getPackageName());
                intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                intent.putExtra("extra_pkgname", activity.getPackageName());
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            } else {
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", activity.getPackageName());
            intent.putExtra("app_uid", activity.getApplicationInfo().uid);
        } else {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
        }

        activity.startActivity(intent);
    }

    private static boolean isGotoSetting = false;

    /**
     * Consumes the flag, so the report goes out once per trip to settings.
     */
    public static void onActivityResult() {
        if (!isGotoSetting) {
            return;
        }
        isGotoSetting = false;
        sendCallBack(isNotificationsEnabled());
    }

    /**
     * Any exception from the check is logged and treated as enabled.
     */
    public static boolean isNotificationsEnabled() {
        try {
            return areNotificationsEnabled();
        } catch (Exception e) {
            GLog.error(e.getMessage());
        }

        return true;
    }

    /**
     * API 24 and above ask NotificationManagerCompat. API 19 to 23 query AppOpsManager by
     * reflection, and anything older simply returns true.
     */
    public static boolean areNotificationsEnabled() {
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(App.getActivity());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                return notificationManager.areNotificationsEnabled();
            } catch (Throwable throwable) {
                GLog.error(throwable.getMessage());
                return true;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) App.getContext().getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = App.getContext().getApplicationInfo();
            String pkg = App.getContext().getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // OP_POST_NOTIFICATION is a static field, so the argument to get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                // Only MODE_ALLOWED counts as enabled; any other mode returns false.
                return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException |
                    IllegalAccessException | RuntimeException e) {
                //尝试加载失败的话 默认为有权限
                return true;
            }
        }

        return true;
    }

    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * The on or off state is carried in the result code, CODE_SUCC or CODE_FAIL, and no data
     * string is sent.
     */
    public static void sendCallBack(boolean isOn) {
        SDKCallback.callback("ACT_MOD_NOTIFICATION", (isOn ? SDKCallback.CODE_SUCC : SDKCallback.CODE_FAIL), null);
    }

}
