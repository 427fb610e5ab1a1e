package com.valrelia.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.valrelia.android.api.ApiCollector;
import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.GooglePayRetryTask;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.api.PurchaseRetryTask;
import com.valrelia.android.callbacklistener.AccountCallBackListener;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ExitCallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.callbacklistener.OrderCallbackListener;
import com.valrelia.android.dynamic.IConstant;
import com.valrelia.android.dynamic.IValreLia;
import com.valrelia.android.helper.PayLauncher;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.pay.model.GooglePayInfo;
import com.valrelia.android.pay.model.GooglePayStore;
import com.valrelia.android.pay.model.Purchase;
import com.valrelia.android.pay.model.PurchaseStore;
import com.valrelia.android.utils.FileUtils;
import com.valrelia.android.utils.KomoeJNIUtils;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.SdkUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ValreLia implements IValreLia {
    public AccountCallBackListener mAccountCallBack;
    private static ValreLia instance;
    Activity activity;
    private Handler handler;
    private String lastResponse;
    private JSONObject resultObject;
    private String networkErrorMsg;

    @SuppressLint("NewApi")
    private ValreLia(boolean debug, Activity activity, String gameId, String accessKey, String clientId, String clientSecret, Handler handler) {
        try {
            System.loadLibrary("komoeutils");
        } catch (Throwable ignore) {
        }

        SdkUtils.setAppContext(activity);

        DynamicLoader.initialize(activity);

        IConstant consts = DynamicLoader.constants;

        try {
            KomoeJNIUtils.httpDnsEnterprise();
        } catch (Throwable ignore) {
        }
        AppInfo.init(activity, gameId, accessKey, clientId, clientSecret, consts.getSDK_NAME(), consts.getSDK_Version(), consts.isGoogleSDK(), consts.getVersion());
        this.activity = activity;
        if (handler == null) {
            this.handler = new Handler();
        } else {
            this.handler = handler;
        }

        if (DynamicLoader.utils.isConnectingToInternet(this.activity)) {
            LogUtils.d("已連接網路");
        } else {
            LogUtils.d("未連接網路");
        }

        LogUtils.d("debug:" + this + " BSGame");

        SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(this.activity);
        sdkActivityHelper.initSdk();
        sdkActivityHelper.fetchRemoteConfig();
        sdkActivityHelper.updateResetPwSwitch();
        ApiCollector.startCollecting(activity);
        this.networkErrorMsg = this.activity.getResources().getString(ResourceLookup.StringIds.serverReturnError);

        resumePendingPurchases();
        resumePendingGooglePays();
    }
    public static boolean facebookInit(Activity activity){
        try {
            if (!FacebookSdk.isInitialized()) {
                FacebookSdk.sdkInitialize(activity.getApplicationContext());
                AppEventsLogger.activateApp(activity);
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return FacebookSdk.isInitialized();
    }
    private void resumePendingPurchases() {
        PurchaseStore store = new PurchaseStore(activity);
        List<Purchase> purchases = store.getAll();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                PurchaseRetryTask task = new PurchaseRetryTask(activity, purchase);
                task.start();
            }
        }
    }

    private void resumePendingGooglePays() {
        GooglePayStore store = new GooglePayStore(activity);
        List<GooglePayInfo> items = store.getAll();
        if (items != null) {
            for (GooglePayInfo gPayItem : items) {
                GooglePayRetryTask task = new GooglePayRetryTask(activity, gPayItem);
                task.start();
            }
        }
    }

    public static ValreLia getInstance() {
        return instance;
    }

    public static ValreLia initialize(boolean debug, Activity activity, String gameId, String accessKey, String clientId, String clientSecret, Handler handler) {
        if (instance == null) {
            ResourceLookup.initialize(activity.getApplicationContext());
            ValreLiaExceptionCode.init();
            ResultCodeMap.init();
            instance = new ValreLia(debug, activity, gameId, accessKey, clientId, clientSecret, handler);
            facebookInit(activity);
        }

        return instance;
    }

    public String SdkVersion() {
        return DynamicLoader.constants.getSDK_Version();
    }

    protected void showNetworkErrorDialog(final CallbackListener listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(ValreLia.this.activity);

                builder.setTitle(ResourceLookup.StringIds.prompt);
                builder.setMessage(ResourceLookup.StringIds.netNotConnectConnectFirst);
                builder.setPositiveButton(ResourceLookup.StringIds.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int errCode = 2002;
                        listener.onError(new ValreLiaError(errCode, ValreLia.this.activity.getResources().getString(ResourceLookup.StringIds.netNotConnect)));
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        int errCode = 2002;
                        listener.onError(new ValreLiaError(errCode, ValreLia.this.activity.getResources().getString(ResourceLookup.StringIds.netNotConnect)));
                    }
                });
                builder.show();
            }
        };
        handler.post(task);
    }

    @Override
    public void createRole(final String roleId, final String roleName) {
        if (!TextUtils.isEmpty(FileUtils.readFile(activity, "collectApi_create_role"))) {
            return;
        }
        Thread task = new Thread() {
            public void run() {
                try {
                    DynamicLoader.authApi.gpcCreateRole(activity, AppInfo.platform, AppInfo.appSecret, AppInfo.appName, activity.getPackageName(), AppInfo.appKey, roleId, roleName);
                } catch (ValreLiaExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        };

        task.start();
    }

    @Override
    @Deprecated
    public void exit(final ExitCallbackListener exitListener) {
        Thread task = new Thread() {
            public void run() {
                SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                String response = sdkActivityHelper.exitGame();
                synchronized (ValreLia.this) {
                    ValreLia.this.lastResponse = response;
                    if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                        try {
                            ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                            if (1 == ValreLia.this.resultObject.getInt("result")) {
                                exitListener.onExit();
                            }
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                }
            }
        };

        task.start();
    }

    public Activity getContext() {
        return this.activity;
    }

    @Override
    public void getUserInfo(final CallbackListener callbackListener) {
        Thread task = new Thread() {
            public void run() {
                SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                String response = sdkActivityHelper.getUserInfo();
                synchronized (ValreLia.this) {
                    ValreLia.this.lastResponse = response;
                    if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                        try {
                            ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                            if (1 == ValreLia.this.resultObject.getInt("result")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("result", 1);
                                bundle.putString("uid", ValreLia.this.resultObject.optString("uid"));
                                bundle.putString("username", ValreLia.this.resultObject.optString("username"));
                                bundle.putString("access_token", ValreLia.this.resultObject.optString("access_token"));
                                bundle.putString("expire_times", ValreLia.this.resultObject.optString("expire_times"));
                                bundle.putString("refresh_token", ValreLia.this.resultObject.optString("refresh_token"));
                                bundle.putString("last_login_time", ValreLia.this.resultObject.optString("last_login_time"));
                                bundle.putString("s_avatar", ValreLia.this.resultObject.optString("s_avatar"));
                                bundle.putString("avatar", ValreLia.this.resultObject.optString("avatar"));
                                callbackListener.onSuccess(bundle);
                            } else {
                                int errCode = ValreLia.this.resultObject.getInt("error_code");
                                String errMsg = ValreLia.this.resultObject.getString("error_msg");
                                callbackListener.onFailed(new ValreLiaError(errCode, errMsg));
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    } else {
                        callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                    }
                }
            }
        };

        task.start();
    }

    @Override
    public void isLogin(final CallbackListener callbackListener) {
        Thread task = new Thread() {
            public void run() {
                SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                String response = sdkActivityHelper.isLoggedIn();
                synchronized (ValreLia.this) {
                    ValreLia.this.lastResponse = response;
                    if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                        try {
                            ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                            if (1 == ValreLia.this.resultObject.getInt("result")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("result", 1);
                                bundle.putBoolean("logined", ValreLia.this.resultObject.getBoolean("logined"));
                                callbackListener.onSuccess(bundle);
                            } else {
                                int errCode = ValreLia.this.resultObject.getInt("error_code");
                                String errMsg = ValreLia.this.resultObject.getString("error_msg");
                                callbackListener.onFailed(new ValreLiaError(errCode, errMsg));
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    } else {
                        callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                    }
                }
            }
        };

        task.start();
    }

    @Override
    public void login(final CallbackListener callbackListener) {
        Thread task = new Thread() {
            public void run() {
                SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                String response = sdkActivityHelper.showNotice();
                synchronized (ValreLia.this) {
                    ValreLia.this.lastResponse = response;
                    // the response carries tokens, so only its presence is logged
                    LogUtils.e("login_response:" + (ValreLia.this.lastResponse == null ? "null" : "received"));

                    if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                        try {
                            ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                            if (1 == ValreLia.this.resultObject.getInt("result")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("result", 1);
                                bundle.putString("uid", ValreLia.this.resultObject.optString("uid"));
                                bundle.putString("username", ValreLia.this.resultObject.optString("username"));
                                bundle.putString("nickname", ValreLia.this.resultObject.optString("nickname"));
                                bundle.putString("access_token", ValreLia.this.resultObject.optString("access_token"));
                                bundle.putString("expire_times", ValreLia.this.resultObject.optString("expire_times"));
                                bundle.putString("refresh_token", ValreLia.this.resultObject.optString("refresh_token"));
                                callbackListener.onSuccess(bundle);
                            } else {
                                int errCode = ValreLia.this.resultObject.getInt("error_code");
                                String errMsg = ValreLia.this.resultObject.getString("error_msg");
                                callbackListener.onFailed(new ValreLiaError(errCode, errMsg));
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    } else {
                        callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                    }
                }
            }
        };
        task.start();
    }

    @Override
    public void logout(final CallbackListener callbackListener) {
        Thread task = new Thread() {
            public void run() {
                SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                String response = sdkActivityHelper.logout();
                synchronized (ValreLia.this) {
                    ValreLia.this.lastResponse = response;
                    if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                        try {
                            ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                            if (1 == ValreLia.this.resultObject.getInt("result")) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("result", 1);
                                bundle.putString("tips", ValreLia.this.activity.getResources().getString(ResourceLookup.StringIds.logoutSuccess));
                                callbackListener.onSuccess(bundle);
                            } else {
                                int errCode = ValreLia.this.resultObject.getInt("error_code");
                                String errMsg = ValreLia.this.resultObject.getString("error_msg");
                                callbackListener.onFailed(new ValreLiaError(errCode, errMsg));
                            }
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                            callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    } else {
                        callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                    }
                }
            }
        };
        task.start();
    }

    public void notifyZone(final String appSecret, final String language, final String sdkName, final String sdkBuild) {
        new Thread() {
            public void run() {
                try {
                    boolean touristLogined = DynamicLoader.utils.checkIsTouristLogined(ValreLia.this.activity);
                    LoginStore store;
                    if (DynamicLoader.utils.checkIsLogined(ValreLia.this.activity)) {
                        AppInfo.appSecret = appSecret;
                        AppInfo.language = language;
                        AppInfo.sdkBuild = sdkBuild;
                        AppInfo.sdkName = sdkName;
                        store = new LoginStore(ValreLia.this.activity);
                        UserParcelable user = store.getUser();
                        DynamicLoader.authApi.saveAccount(ValreLia.this.activity, String.valueOf(user.uid), user.access_token, appSecret, language, sdkName, sdkBuild);
                    } else if (touristLogined) {
                        AppInfo.appSecret = appSecret;
                        AppInfo.language = language;
                        AppInfo.sdkBuild = sdkBuild;
                        AppInfo.sdkName = sdkName;
                        TouristLoginStore tStore = new TouristLoginStore(ValreLia.this.activity);
                        TouristUserParceable user = tStore.getTouristUser();
                        DynamicLoader.authApi.saveAccount(ValreLia.this.activity, String.valueOf(user.uid), user.access_token, appSecret, language, sdkName, sdkBuild);
                    }
                } catch (ValreLiaExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                }
            }
        }.start();
    }

    @Override
    public void pay(final String platformId, final String name, final String description, final String currency, final int amount, final int quantity, final String cpOrderId, final String roleId, final String serverId, final String roleName, final OrderCallbackListener orderListener) {
        // 通知後台发起支付
        new CollectApi(activity, AppInfo.appSecret, AppInfo.appName, AppInfo.appKey, String.valueOf(platformId), AppInfo.payEnabled, AppInfo.appVersionName, AppInfo.channel, AppInfo.platform).reportPay(0, String.valueOf(amount), name, description, String.valueOf(quantity), "", cpOrderId, roleId, 9000, "user start pay", -9999, "", "google");

        if (TextUtils.isEmpty(AppInfo.sdkBuild)) {
            orderListener.onError(cpOrderId, new ValreLiaError(8001, activity.getResources().getString(ResourceLookup.StringIds.notifyZoneBeforePay)));
            return;
        }
        Thread task = new Thread() {
            public void run() {
                LogUtils.d("-------------------->" + platformId + " " + name + " " + description);
                if (DynamicLoader.utils.isConnectingToInternet(activity)) {
                    PayLauncher payLauncher = new PayLauncher(ValreLia.this.activity);
                    String response = payLauncher.pay(platformId, name, description, currency, amount, quantity, cpOrderId, roleId, serverId, roleName);
                    synchronized (ValreLia.this) {
                        ValreLia.this.lastResponse = response;

                        if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                            try {
                                ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                                if (1 == ValreLia.this.resultObject.getInt("result")) {
                                    String orderId = ValreLia.this.resultObject.getString("bs_trade_no");
                                    orderListener.onSuccess(cpOrderId, orderId);
                                } else {
                                    orderListener.onFailed(cpOrderId, new ValreLiaError(ValreLia.this.resultObject.getInt("error_code"), ValreLia.this.resultObject.getString("error_msg")));
                                }
                            } catch (JSONException e) {
                                LogUtils.printExceptionStackTrace(e);
                                orderListener.onError(cpOrderId, new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                            }
                        } else {
                            orderListener.onError(cpOrderId, new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    }
                } else {
                    CallbackListener tmp = new CallbackListener() {
                        @Override
                        public void onError(ValreLiaError error) {
                            orderListener.onError(cpOrderId, error);
                        }

                        @Override
                        public void onFailed(ValreLiaError error) {
                            orderListener.onFailed(cpOrderId, error);
                        }

                        @Override
                        public void onSuccess(Bundle data) {
                        }
                    };

                    ValreLia.this.showNetworkErrorDialog(tmp);
                }
            }
        };

        task.start();
    }

    @Override
    public void register(final CallbackListener callbackListener) {
        Thread task = new Thread() {
            public void run() {
                if (DynamicLoader.utils.isConnectingToInternet(ValreLia.this.activity)) {
                    SdkActivityHelper sdkActivityHelper = new SdkActivityHelper(ValreLia.this.activity);
                    String response = sdkActivityHelper.register();
                    synchronized (ValreLia.this) {
                        ValreLia.this.lastResponse = response;
                        if (ValreLia.this.lastResponse != null && !ValreLia.this.lastResponse.equalsIgnoreCase("")) {
                            try {
                                ValreLia.this.resultObject = new JSONObject(ValreLia.this.lastResponse);
                                if (1 == ValreLia.this.resultObject.getInt("result")) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("result", ValreLia.this.lastResponse);
                                    callbackListener.onSuccess(bundle);
                                } else {
                                    int errCode = ValreLia.this.resultObject.getInt("error_code");
                                    String errMsg = ValreLia.this.resultObject.getString("error_msg");
                                    callbackListener.onFailed(new ValreLiaError(errCode, errMsg));
                                }
                            } catch (JSONException e) {
                                LogUtils.printExceptionStackTrace(e);
                                callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                            }
                        } else {
                            callbackListener.onError(new ValreLiaError(2001, ValreLia.this.networkErrorMsg));
                        }
                    }
                } else {
                    ValreLia.this.showNetworkErrorDialog(callbackListener);
                }
            }
        };
        task.start();
    }

    @Override
    public void setAccountListener(AccountCallBackListener accountCallBackListener) {
        this.mAccountCallBack = accountCallBackListener;
    }

}
