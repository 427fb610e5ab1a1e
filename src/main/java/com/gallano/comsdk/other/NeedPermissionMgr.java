/*
 * Drives the mandatory storage and phone-state permission flow for an activity. requestPermissions
 * checks the three PERMISSIONS and either reports success through the stored callback, shows an
 * explanation dialog before re-requesting, or requests again directly. onRequestPermissionsResult
 * repeats that branching on the system's answer and can lead to the app settings screen.
 * onActivityResult then performs a final check that either reports success or offers only an exit.
 * mContext and _callback set by the latest request are used by every later step, so the same
 * instance must receive the result and activity callbacks.
 */
package com.gallano.comsdk.other;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.gallano.comsdk.utils.DialogUtils;
import com.gallano.comsdk.utils.PermissionUtil;
import com.gallano.comsdk.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NeedPermissionMgr {
    /**
     * Kept distinct from NormalPermissionMgr's 100862122 so each manager can recognise its own
     * results.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 100862123;
    /**
     * getPermissionName relies on indices 0 and 1 being the two storage permissions.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    private Context mContext;
    private PermissionUtil.PermissionRequestSuccessCallBack _callback;

    /**
     * Stores context and callback without requesting anything, so an instance can handle results
     * or the return from settings without starting a new request.
     */
    public void setCallBack(Context context, PermissionUtil.PermissionRequestSuccessCallBack callback) {

        this.mContext = context;
        this._callback = callback;
    }

    /**
     * The callback given here is invoked when all PERMISSIONS are already granted. In the
     * don't-ask branch, the request is sent again with no dialog.
     */
    public void requestPermissions(Context context, PermissionUtil.PermissionRequestSuccessCallBack callback) {
        this.mContext = context;
        this._callback = callback;
        PermissionUtil.checkMorePermissions(mContext, PERMISSIONS, new PermissionUtil.PermissionCheckCallBack() {
            @Override
            public void onHasPermission() {
                _callback.onHasPermission();
            }

            @Override
            public void onUserHasAlreadyTurnedDown(final String... permission) {
                showExplainDialog(permission, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionUtil.requestMorePermissions(mContext, permission, REQUEST_CODE_PERMISSIONS);
                    }
                });
            }

            @Override
            public void onUserHasAlreadyTurnedDownAndDontAsk(String... permissions) {
                PermissionUtil.requestMorePermissions(mContext, permissions, REQUEST_CODE_PERMISSIONS);
            }
        });
    }

    /**
     * Uses the context passed in rather than mContext, so it can be shown before any request has
     * stored one.
     */
    public void showFirstExplainDialog(Context context, DialogInterface.OnClickListener onClickListener) {
        DialogUtils.showAlert(context,
                "申請權限",
                "【存儲權限】用於保存遊戲設定數據\n【通話權限】登入遊戲和遊戲運行時所需，用於定位遊戲bug報告",
                "申請",
                onClickListener,
                null,
                null,
                false);
    }

    public void showExplainDialog(String[] permissions, DialogInterface.OnClickListener onClickListener) {
        getPermissionName(permissions, false);
        DialogUtils.showAlert(mContext,
                "申請權限",
                "【存儲權限】用於保存遊戲設定數據\n【通話權限】登入遊戲和遊戲運行時所需，用於定位遊戲bug報告",
                "申請",
                onClickListener,
                null,
                null,
                false);
    }

    /**
     * Returns null when the array is null or empty, or when it holds neither storage permission.
     * For example, an array containing only READ_PHONE_STATE gives null. Otherwise, forAppSetting
     * picks the go-to-settings text or the request text.
     */
    private String getPermissionName(String[] permissions, boolean forAppSetting) {
        if (null != permissions && permissions.length > 0) {
            String msg = null;
            List<String> list = new ArrayList(Arrays.asList(permissions));
            if (list.indexOf(PERMISSIONS[0]) >= 0
                    || list.indexOf(PERMISSIONS[1]) >= 0) {
                if (forAppSetting) {
                    msg = "【存儲權限】被關閉了，請前往應用設置裏開啟";
                } else {
                    msg = "方舟指令為了保存數據需要請求【存儲權限】";
                }
            }
            return msg;
        }
        return null;
    }

    /**
     * Only REQUEST_CODE_PERMISSIONS is handled here. Results for the phone-state follow-up, sent
     * with REQUEST_CODE_PERMISSIONS + 1, fall through this switch.
     */
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSIONS: {
                PermissionUtil.onRequestMorePermissionsResult(mContext, permissions, new PermissionUtil.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        // Success is reported before the phone-state check, so the caller proceeds
                        // even while that second request is pending.
                        _callback.onHasPermission();
                        //权限全部开启 申请电话权限
                        String[] PERMISSION = {Manifest.permission.READ_PHONE_STATE};
                        if (!PermissionUtil.checkHasPermissions(mContext, PERMISSION)) {
                            PermissionUtil.requestMorePermissions(mContext, PERMISSION, REQUEST_CODE_PERMISSIONS + 1);
                        }

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(final String... permission) {
                        showExplainDialog(permission, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionUtil.requestMorePermissions(mContext, permission, REQUEST_CODE_PERMISSIONS);
                            }
                        });
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... permissions) {
                        showToAppSettingDialog(permissions);
                    }
                });
            }
        }
    }

    /**
     * When getPermissionName returns null, for instance if only READ_PHONE_STATE was refused, no
     * dialog is shown and onLastCheck runs at once.
     */
    private void showToAppSettingDialog(String[] permissions) {
        String str = getPermissionName(permissions, true);
        if (StringUtil.isNotEmpty(str)) {
            DialogUtils.showAlert(mContext,
                    "申請权限",
                    str,
                    "前往",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The flag is set before leaving for settings so that onActivityResult
                            // knows to run the final check when the user returns.
                            isGotoSetting = true;
                            PermissionUtil.toAppSetting(mContext);
                        }
                    },
                    null,
                    null,
                    false);
        } else {
            onLastCheck();
        }
    }

    /**
     * Static, so it is shared by all instances; onActivityResult clears it so the final check runs
     * once per trip to settings.
     */
    private static boolean isGotoSetting = false;

    public void onActivityResult() {
        if (!isGotoSetting) {
            return;
        }
        isGotoSetting = false;
        onLastCheck();
    }

    /**
     * An empty list returned by checkMorePermissions counts as all granted and fires the stored
     * callback. Anything else shows a dialog whose only button finishes mContext, which must
     * therefore be an Activity.
     */
    private void onLastCheck() {
        List<String> unEnabledRequestPermissionList = PermissionUtil.checkMorePermissions(mContext, PERMISSIONS);
        if (unEnabledRequestPermissionList.size() == 0) {
            _callback.onHasPermission();
        } else {
            DialogUtils.showAlert(mContext,
                    "申請權限",
                    "沒有成功開啟權限，遊戲將要退出",
                    "確定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Activity) mContext).finish();
                        }
                    },
                    null,
                    null,
                    false);

        }
    }
}
