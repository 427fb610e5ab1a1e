package com.gallano.comsdk.join;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.gallano.comsdk.bridge.SDKCallback;
import com.gallano.comsdk.bridge.SDKConst;
import com.gallano.comsdk.other.MResource;
import com.gallano.comsdk.others.appsflyer.AppImpl;
import com.gallano.comsdk.utils.GLog;
import com.valrelia.android.DynamicLoader;
import com.valrelia.android.ValreLia;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.AccountCallBackListener;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ExitCallbackListener;
import com.valrelia.android.callbacklistener.OrderCallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.dc.DataCollect;
import com.valrelia.android.dc.domain.model.DataParamsModel;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.utils.ResourceLookup;

import org.json.JSONObject;

import java.util.Locale;

// 平台接入：ValreLia SDK（游戏的参数在 values/bridge.xml）
public class JoinMainImpl extends JoinMain {

    private volatile String _uid = "";
    private volatile String _userName = "";
    private volatile String _token = "";
    private volatile boolean _isLogin = false;

    @Override
    public void initSDK() {
        try {
            ValreLia.initialize(false, App.getActivity(),
                    MResource.getStringByName("game_merchant_id"),
                    MResource.getStringByName("game_app_id"),
                    MResource.getStringByName("game_server_id"),
                    MResource.getStringByName("game_app_key"),
                    new Handler(Looper.getMainLooper()));
            ValreLia.getInstance().setAccountListener(new AccountCallBackListener() {
                @Override
                public void onAccountInvalid() {
                    clearUser();
                    SDKCallback.logoutSuccess("account invalid");
                }
            });
            SDKCallback.initSuccess("");
        } catch (Throwable e) {
            GLog.error("ValreLia.initialize: " + e);
            SDKCallback.initFail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean isLogin() {
        return _isLogin;
    }

    @Override
    public String getUserId() {
        return _uid;
    }

    @Override
    public String getSessionId() {
        return _token;
    }

    @Override
    public String getChannelId() {
        return AppInfo.channel == null ? "" : AppInfo.channel;
    }

    @Override
    public void login(String strData) {
        doLogin(SDKCallback.ACT_LOGIN);
    }

    // 登录结果以 type 回调（ACT_LOGIN 或 ACT_RE_LOGIN）；数据里不放token（回调消息会打日志）
    private void doLogin(final String type) {
        if (ValreLia.getInstance() == null) {
            SDKCallback.callback(type, SDKCallback.CODE_FAIL, error(new ValreLiaError(ValreLiaExceptionCode.E_FAIL, "SDK not initialised")));
            return;
        }
        ValreLia.getInstance().login(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                _uid = data.getString("uid", "");
                _userName = data.getString("username", "");
                _token = data.getString("access_token", "");
                _isLogin = true;
                String info = "";
                try {
                    info = new JSONObject().put(SDKConst.UID, _uid).put(SDKConst.USER_NAME, _userName).toString();
                } catch (Exception e) {
                    GLog.error(e.getMessage());
                }
                SDKCallback.callback(type, SDKCallback.CODE_SUCC, info);
            }

            @Override
            public void onFailed(ValreLiaError error) {
                SDKCallback.callback(type, SDKCallback.CODE_FAIL, error(error));
            }

            @Override
            public void onError(ValreLiaError error) {
                SDKCallback.callback(type, SDKCallback.CODE_FAIL, error(error));
            }
        });
    }

    @Override
    public void logout() {
        logout(null);
    }

    // then 不为空时（重登），登出成功后再登录，结果以 ACT_RE_LOGIN 回调
    private void logout(final Runnable then) {
        ValreLia.getInstance().logout(new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                clearUser();
                if (then == null) {
                    SDKCallback.logoutSuccess(data.getString("tips"));
                } else {
                    App.getActivity().runOnUiThread(then);
                }
            }

            @Override
            public void onFailed(ValreLiaError error) {
                SDKCallback.callback(then == null ? SDKCallback.ACT_LOGOUT : SDKCallback.ACT_RE_LOGIN, SDKCallback.CODE_FAIL, error(error));
            }

            @Override
            public void onError(ValreLiaError error) {
                onFailed(error);
            }
        });
    }

    @Override
    public void reLogin(boolean isLoginOut) {
        if (!isLoginOut) {
            doLogin(SDKCallback.ACT_RE_LOGIN);
            return;
        }
        logout(new Runnable() {
            @Override
            public void run() {
                doLogin(SDKCallback.ACT_RE_LOGIN);
            }
        });
    }

    @Override
    public void exit() {
        ValreLia.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                SDKCallback.callback(SDKCallback.ACT_EXIT, SDKCallback.CODE_SUCC, null);
            }
        });
    }

    @Override
    protected void createRole() {
        AppInfo.appSecret = JsonStrData.serverID;
        ValreLia.getInstance().createRole(JsonStrData.roleID, JsonStrData.roleName);
        SDKCallback.createRoleSuccess("");
    }

    // 进入游戏：通知区服（支付前必须），开始数据采集
    @Override
    protected void enterGame() {
        ValreLia.getInstance().notifyZone(JsonStrData.serverID, Locale.getDefault().getLanguage(),
                DynamicLoader.constants.getSDK_NAME(), DynamicLoader.constants.getSDK_Version());

        DataParamsModel params = new DataParamsModel();
        params.setServer_id(JsonStrData.serverID);
        params.setApp_id(AppInfo.appKey);
        params.setMerchant_id(AppInfo.appName);
        params.setUid(_uid);
        DataCollect.getInstance().dCInit(App.getActivity(), params);

        SDKCallback.callback(SDKCallback.ACT_ENTERGAME, SDKCallback.CODE_SUCC, null);
    }

    @Override
    protected void levelUp() {
        AppImpl.sendEvent(JsonStrData.roleID, JsonStrData.serverID, JsonStrData.roleLevel);
        SDKCallback.callback(SDKCallback.ACT_ROLE_LV_UP, SDKCallback.CODE_SUCC, null);
    }

    @Override
    protected void pay() {
        String itemName = JsonStrData.subject.isEmpty() ? JsonStrData.product_id : JsonStrData.subject;
        ValreLia.getInstance().pay(_uid, _userName, JsonStrData.roleName, JsonStrData.serverID,
                JsonStrData.total_fee, JsonStrData.game_money, JsonStrData.out_trade_no, itemName,
                JsonStrData.extension_info, JsonStrData.notify_url, new OrderCallbackListener() {
                    @Override
                    public void onSuccess(String cpOrderId, String orderId) {
                        try {
                            SDKCallback.paySuccess(new JSONObject().put(SDKConst.PAY_OUT_TRADE_NO, cpOrderId)
                                    .put("ORDER_ID", orderId).toString());
                        } catch (Exception e) {
                            GLog.error(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(String cpOrderId, ValreLiaError error) {
                        String cancel = App.getActivity().getString(ResourceLookup.StringIds.userPayCancel);
                        if (cancel.equals(error.getErrorMessage())) {
                            SDKCallback.payCancel(payError(cpOrderId, error));
                        } else {
                            SDKCallback.payFail(payError(cpOrderId, error));
                        }
                    }

                    @Override
                    public void onError(String cpOrderId, ValreLiaError error) {
                        SDKCallback.payFail(payError(cpOrderId, error));
                    }
                });
    }

    // 数据采集跟随Unity的Activity
    @Override
    public void onResume() {
        DataCollect.getInstance().appOnline(App.getActivity());
    }

    @Override
    public void onPause() {
        DataCollect.getInstance().appOffline(App.getActivity());
    }

    @Override
    public void onDestroy() {
        DataCollect.getInstance().appDestroy(App.getActivity());
    }

    private void clearUser() {
        _isLogin = false;
        _uid = "";
        _userName = "";
        _token = "";
    }

    private static String error(ValreLiaError error) {
        return payError(null, error);
    }

    private static String payError(String cpOrderId, ValreLiaError error) {
        try {
            return new JSONObject().putOpt(SDKConst.PAY_OUT_TRADE_NO, cpOrderId).put("error_code", error.getErrorCode())
                    .put("error_msg", error.getErrorMessage()).toString();
        } catch (Exception e) {
            return "";
        }
    }
}
