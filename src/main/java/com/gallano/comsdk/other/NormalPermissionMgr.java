/*
 * Requests arbitrary runtime permissions for the host and reports the outcome through SDKCallback
 * under ACT_REQUEST_PERMISSION, keyed by a caller-supplied request id. The id and permission names
 * sit in static fields between requestNormalPermission and the later result or
 * return-from-settings callbacks. Only one request is tracked at a time, so a second call before
 * the result overwrites the first's id and names.
 */
package com.gallano.comsdk.other;

import android.content.DialogInterface;

import com.gallano.comsdk.bridge.SDKCallback;
import com.gallano.comsdk.join.App;
import com.gallano.comsdk.utils.DialogUtils;
import com.gallano.comsdk.utils.GLog;
import com.gallano.comsdk.utils.PermissionUtil;

import org.json.JSONObject;

import java.util.List;

public class NormalPermissionMgr {

    /**
     * Matched in onRequestPermissionsResult to ignore results that belong to other request codes.
     */
    public static int REQUEST_CODE_PERMISSIONS = 100862122;
    private static String currRequestID = "";
    private static String[] currPermissionNameArr;

    public static void requestNormalPermission(String inRequestID, String[] permissionNameArr) {
        currRequestID = inRequestID;
        currPermissionNameArr = permissionNameArr;
        PermissionUtil.requestMorePermissions(App.getActivity(), permissionNameArr, REQUEST_CODE_PERMISSIONS);
    }

    /**
     * Builds data such as {"PERMISSION_REQUEST_ID":"abc","PERMISSION_REQUEST_PASS":1}. The outcome
     * travels in that flag while the code is always CODE_SUCC, and a JSON failure is logged and
     * sends an empty data string.
     */
    public static void sendCallBack(String inRequestID, boolean pass) {
        String data = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PERMISSION_REQUEST_ID", inRequestID);
            jsonObject.put("PERMISSION_REQUEST_PASS", (pass ? 1 : 0));
            data = jsonObject.toString();
        } catch (Throwable throwable) {
            GLog.error(throwable.getMessage());
        }

        SDKCallback.callback("ACT_REQUEST_PERMISSION", SDKCallback.CODE_SUCC, data);
    }

    public static void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return;
        }
        // Results are evaluated against the stored currPermissionNameArr rather than the
        // permissions array delivered with this result.
        PermissionUtil.onRequestMorePermissionsResult(App.getActivity(), currPermissionNameArr, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                sendCallBack(currRequestID, true);
            }

            @Override
            public void onUserHasAlreadyTurnedDown(String... permission) {
                sendCallBack(currRequestID, false);
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permissions) {
                // Only the don't-ask case leads to settings; a plain refusal is reported as false
                // at once.
                showToAppSettingDialog();
            }
        });
    }

    /**
     * Runs only after the settings dialog's confirm button set the flag. It re-checks the stored
     * names, and an empty not-granted list reports true.
     */
    public static void onActivityResult() {
        if (!isGotoSetting) {
            return;
        }
        isGotoSetting = false;
        List<String> unEnabledRequestPermissionList = PermissionUtil.checkMorePermissions(App.getActivity(), currPermissionNameArr);
        if (unEnabledRequestPermissionList.size() == 0) {
            sendCallBack(currRequestID, true);
        } else {
            sendCallBack(currRequestID, false);
        }
    }

    private static boolean isGotoSetting = false;

    /**
     * Both buttons end the request: confirm defers the answer to onActivityResult, and cancel
     * reports false immediately.
     */
    private static void showToAppSettingDialog() {
        DialogUtils.showAlert(App.getActivity(),
                "需要权限",
                "我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的相关权限。",
                "前往",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        isGotoSetting = true;
                        PermissionUtil.toAppSetting(App.getActivity());
                    }
                },
                "取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendCallBack(currRequestID, false);
                    }
                });
    }
}
