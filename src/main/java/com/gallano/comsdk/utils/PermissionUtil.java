package com.gallano.comsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

// 运行时权限
public class PermissionUtil {

    public interface PermissionRequestSuccessCallBack {
        // 权限全部具备
        void onHasPermission();
    }

    public interface PermissionCheckCallBack {
        // 权限全部具备
        void onHasPermission();

        // 用户拒绝过（可以再次申请）
        void onUserHasAlreadyTurnedDown(String... permission);

        // 首次申请，或用户拒绝并勾选了不再询问
        void onUserHasAlreadyTurnedDownAndDontAsk(String... permission);
    }

    // 返回未授予的权限
    public static List<String> checkMorePermissions(Context context, String[] permissions) {
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                list.add(permission);
            }
        }
        return list;
    }

    public static boolean checkHasPermissions(Context context, String[] permissions) {
        return checkMorePermissions(context, permissions).isEmpty();
    }

    public static void checkMorePermissions(Context context, String[] permissions, PermissionCheckCallBack callBack) {
        List<String> list = checkMorePermissions(context, permissions);
        if (list.isEmpty()) {
            callBack.onHasPermission();
            return;
        }
        boolean turnedDown = false;
        for (String permission : list) {
            if (judgePermission(context, permission)) {
                turnedDown = true;
                break;
            }
        }
        String[] missing = list.toArray(new String[0]);
        if (turnedDown) {
            callBack.onUserHasAlreadyTurnedDown(missing);
        } else {
            callBack.onUserHasAlreadyTurnedDownAndDontAsk(missing);
        }
    }

    public static void requestMorePermissions(Context context, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    // 申请结果：有权限被拒绝且不再询问时，走 DontAsk（引导去设置）
    public static void onRequestMorePermissionsResult(Context context, String[] permissions, PermissionCheckCallBack callback) {
        List<String> list = checkMorePermissions(context, permissions);
        if (list.isEmpty()) {
            callback.onHasPermission();
            return;
        }
        boolean banned = false;
        for (String permission : list) {
            if (!judgePermission(context, permission)) {
                banned = true;
                break;
            }
        }
        String[] missing = list.toArray(new String[0]);
        if (banned) {
            callback.onUserHasAlreadyTurnedDownAndDontAsk(missing);
        } else {
            callback.onUserHasAlreadyTurnedDown(missing);
        }
    }

    // 是否需要向用户解释（用户拒绝过但没有勾选不再询问）
    public static boolean judgePermission(Context context, String permission) {
        return context instanceof Activity
                && ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission);
    }

    // 打开应用的设置界面
    public static void toAppSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
