/*
 * Runs one in-app purchase for a caller that waits on a lock keyed by its process id. onCreate
 * reads the pay request from the extras and checks the local login against the request's uid.
 * checkLoginAndPay and loadUserInfo then pick the user id and token, submitOrder creates the order
 * on a worker thread, and startPay hands it to the pay channel. The channel's callback ends in
 * onSuccess or onFailure, which store a result string in SdkActivityHelper.results, report through
 * CollectApi, and call finishPayment to wake the caller and close the screen.
 */
package com.valrelia.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.valrelia.android.api.CollectApi;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.AccountManager;
import com.valrelia.android.ActivationHelper;
import com.valrelia.android.helper.PayLauncher;
import com.valrelia.android.helper.PayRequest;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.pay.impl.GooglePay;
import com.valrelia.android.pay.impl.NoOpPayChannel;
import com.valrelia.android.pay.interfaces.PayCallback;
import com.valrelia.android.pay.interfaces.PayChannel;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ForeignPayActivity extends Activity {
    public static final int RQF_LOGIN = 2;
    public static final int RQF_PAY = 1;
    public static final int RQF_CODE = 128;

    /**
     * Parcelable taken from the "request" extra. Its uid, out_trade_no, money, item and role
     * fields feed the order and the report.
     */
    private PayRequest payRequest;
    /**
     * Set in loadUserInfo and cleared in finishPayment. While it is a GooglePay, activity results
     * are forwarded to it and it is disconnected on finish.
     */
    private PayChannel payChannel;
    private Context context;
    /**
     * Built in onCreate; onFailure and onSuccess use it to report each finished payment with its
     * codes.
     */
    private CollectApi orderReporter;
    private Bundle extras;
    /**
     * Key into SdkActivityHelper.results and waitLocks, read from the "CallingPid" extra.
     */
    private int callingPid;

    /**
     * Never reassigned in this class, so createPayChannel receives 0 and builds a GooglePay.
     */
    private int payChannelType = 0;
    private String money = "0";
    private String username = "";
    private String role = "";
    private String gameMoney = "0";
    private String itemName = "";
    private String serverId = "";
    private String merchantId = "";
    private String appId = "";
    private String uid = "";
    private String version = "";
    private String channel = "";
    private String sdkChannel = "";
    private String configKey = "";
    private String userId = "";
    private String accessToken = "";

    private LinearLayout loadingView;

    /**
     * Server trade number, set in showResult. It stays null until an order is created, so failures
     * before that report it as null.
     */
    private String bsTradeNo;
    private String outTradeNo;

    /**
     * Created on the main thread when the activity is constructed. Runnables posted from the order
     * task's worker thread therefore run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler();

    /**
     * Type 0 selects GooglePay; any other value gets a NoOpPayChannel.
     */
    private PayChannel createPayChannel(int payType) {
        if (payType == 0) {
            return new GooglePay(this);
        }
        return new NoOpPayChannel();
    }

    /**
     * Shows a short toast first and calls onFailure only 2000 ms later, so the user can read the
     * hint before the screen closes. The arguments after failResId pass straight through to
     * onFailure in the same order.
     */
    private void showErrorThenFail(int toastResId, int failResId, final int returnCode,
                                   final String message, final int errorCode, final String additionalInfo, final String otherInfo) {
        ToastUtils.showShortToast(context, toastResId);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                onFailure(getString(failResId), returnCode, message, errorCode, additionalInfo, otherInfo);
            }
        }, 2000);
    }

    /**
     * The callback's values shift position when passed on. Its errorCode becomes onFailure's
     * returnCode, message becomes additionalInfo, code becomes errorCode, additionalInfo becomes
     * otherInfo, and otherInfo becomes serverStatus. onSuccess gets the same five values in the
     * same order.
     */
    private void startPay(List<String> data) {
        payChannel.initialize(data, new PayCallback() {
            @Override
            public void onCallBack(List<String> goods, int returnCode, int errorCode, String message, int code, String additionalInfo, String otherInfo) {
                // Return code 0 is success and 1 is a user cancel. Codes 3, 4 and 7 first toast a
                // specific hint through showErrorThenFail. Codes 2, 5, 6 and any unknown value
                // fail at once with the generic pay-failed text.
                if (returnCode == 0) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付完成");
                    onSuccess(errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 1) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付取消");
                    onFailure(getString(ResourceLookup.StringIds.userPayCancel), errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 2) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗");
                    onFailure(getString(ResourceLookup.StringIds.payFailed), errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 3) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗，不支持google pay");
                    showErrorThenFail(ResourceLookup.StringIds.googlePayServiceError, ResourceLookup.StringIds.payFailed, errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 4) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗，此商品已擁有");
                    showErrorThenFail(ResourceLookup.StringIds.googlePayPleaseTryAgain, ResourceLookup.StringIds.payFailed, errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 5) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗，json解析發生錯誤");
                    onFailure(getString(ResourceLookup.StringIds.payFailed), errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 6) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗，发货失敗");
                    onFailure(getString(ResourceLookup.StringIds.payFailed), errorCode, message, code, additionalInfo, otherInfo);
                } else if (returnCode == 7) {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗，谷歌商店啟動失敗");
                    showErrorThenFail(ResourceLookup.StringIds.openGooglePayStore, ResourceLookup.StringIds.payFailed, errorCode, message, code, additionalInfo, otherInfo);
                } else {
                    LogUtils.e("ForeignPayActivity", "onCallBack: 支付失敗");
                    onFailure(getString(ResourceLookup.StringIds.payFailed), errorCode, message, code, additionalInfo, otherInfo);
                }
            }
        });
    }

    /**
     * With neither a regular nor a tourist login, a non-cancelable dialog is shown and payment
     * stops there. Otherwise the flow goes on in loadUserInfo.
     */
    private void checkLoginAndPay() {
        boolean isUserLoggedIn = AccountManager.checkIsLogined(this);
        boolean isTouristLoggedIn = AccountManager.checkIsTouristLogined(this);

        if (!isUserLoggedIn && !isTouristLoggedIn) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setIcon(ResourceLookup.DrawableIds.iconInfo);
            alertDialog.setTitle(ResourceLookup.StringIds.prompt);
            alertDialog.setMessage(ResourceLookup.StringIds.payLoginFirst);
            alertDialog.setCancelable(false);

            alertDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String loginErrorMessage = getResources().getString(ResourceLookup.StringIds.userNotLoginOrLoginTimeout);
                    // The result is built by concatenation, so the message is unquoted, e.g.
                    // {result:-1,error_code:3001,error_msg:Not logged in}.
                    String errorResult = "{result:-1,error_code:3001,error_msg:" + loginErrorMessage + "}";
                    SdkActivityHelper.results.put(callingPid, errorResult);
                    // Only finishPayment runs here, so no CollectApi report is sent for this case.
                    finishPayment();
                }
            });
            alertDialog.show();
            return;
        }

        loadUserInfo();
    }

    /**
     * A regular login is checked before a tourist one. The user id starts as the request's uid and
     * is replaced by the stored user's uid when that user exists and its uid is not "0" (or not 0
     * for a tourist). In either branch the access token comes from the stored user.
     */
    private void loadUserInfo() {
        boolean isUserLoggedIn = AccountManager.checkIsLogined(this);
        boolean isTouristLoggedIn = AccountManager.checkIsTouristLogined(this);

        if (isUserLoggedIn) {
            userId = String.valueOf(payRequest.uid);
            LoginStore loginStore = new LoginStore(this);
            UserParcelable user = loginStore.getUser();
            if (user != null && !TextUtils.equals("0", user.uid)) {
                userId = String.valueOf(user.uid);
            }
            accessToken = user.access_token;
        } else if (isTouristLoggedIn) {
            userId = String.valueOf(payRequest.uid);
            TouristLoginStore touristLoginStore = new TouristLoginStore(this);
            TouristUserParceable touristUser = touristLoginStore.getTouristUser();
            if (touristUser != null && touristUser.uid != 0) {
                userId = String.valueOf(touristUser.uid);
            }
            accessToken = touristUser.access_token;
        }

        // The channel is created before the order is submitted, so it exists by the time
        // showResult calls startPay.
        payChannel = createPayChannel(payChannelType);
        submitOrder();
    }

    /**
     * 提交訂單
     */
    private void submitOrder() {
        // The "" passed to execute is ignored by requestOrder; all inputs come from the activity's
        // fields.
        new AsyncTask<String, String, String[]>() {
            boolean isTourist;
            String errorResult = "";
            int errorCode = 0;

            @Override
            protected String[] doInBackground(String[] objects) {
                return requestOrder(objects);
            }

            @Override
            protected void onPostExecute(String[] result) {
                showResult(result);
            }

            // Runs on the worker thread and returns the server's result array, or null on failure.
            // Failure handling is posted to handler, so navigation, toasts and finish happen on
            // the UI thread.
            private String[] requestOrder(String[] args) {
                try {
                    String externParam = payRequest.item_desc;
                    String gameNotifyUrl = payRequest.extension_info;
                    String payChannelName = "google";
                    String[] resultArray = ActivationHelper.createOrder(
                            ForeignPayActivity.this, uid, userId, accessToken, username, role, appId, serverId, channel, merchantId,
                            money, gameMoney, outTradeNo, itemName, externParam, gameNotifyUrl, payChannelName);
                    return resultArray;
                } catch (ValreLiaExceptionCode e) {
                    int code = e.mCode;
                    DialogUtils2.dismissProgress();
                    LogUtils.printExceptionStackTrace(e);
                    errorCode = e.mCode;
                    errorResult = "{result:-1,error_code:" + e.mCode + ",error_msg:" + e.getMessage() + "}";

                    // Error code -15 restarts the purchase through PayLauncher.startTouristPay
                    // with the same extras. This screen then closes without writing a result or
                    // notifying the waiter.
                    if (code == -15) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isTourist) {
                                    new CollectApi(ForeignPayActivity.this).reportCheck("1", "1", "0", "doPaySubmit", "resTourist");
                                }
                                PayLauncher.startTouristPay(ForeignPayActivity.this, extras);
                                finish();
                            }
                        });
                    } else {
                        // For any other error, the caller gets error_code 2001 with the
                        // server-error text. A toast then shows the order-failed text followed by
                        // the numeric code; a code of 12, for instance, appends 12.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isTourist) {
                                    new CollectApi(ForeignPayActivity.this).reportCheck("1", "0", "1", "doPaySubmit", "resTourist");
                                }
                                String errorMessage = getResources().getString(ResourceLookup.StringIds.serverReturnError);
                                String errorResult = "{result:-1,error_code:2001,error_msg:" + errorMessage + "}";
                                SdkActivityHelper.results.put(callingPid, errorResult);
                                finishPayment();
                                ToastUtils.showShortToast(ForeignPayActivity.this, getString(ResourceLookup.StringIds.orderFailed) + errorCode);
                            }
                        });
                    }

                    // A null return makes showResult dismiss the progress dialog and stop, so
                    // startPay is never reached.
                    return null;
                }
            }

            // Expects resultData[0] to be the server trade number, [1] the order info and [2] the
            // purchase token. They are passed to startPay reordered as token, order info, userId.
            protected void showResult(String[] resultData) {
                DialogUtils2.dismissProgress();
                if (resultData == null || resultData.length < 2) {
                    return;
                }
                LogUtils.e("ForeignPayActivity", "onPostExecute: arg0-->" + resultData[0]);
                LogUtils.e("ForeignPayActivity", "onPostExecute: arg1-->" + resultData[1]);
                bsTradeNo = resultData[0];
                String orderInfo = resultData[1];
                String purchaseToken = resultData[2];
                List<String> payDataList = new ArrayList<String>();
                payDataList.add(purchaseToken);
                payDataList.add(orderInfo);
                payDataList.add(userId);
                startPay(payDataList);
            }
        }.execute("");
    }

    /**
     * Callers must put their result into SdkActivityHelper.results first, because notifyAll here
     * lets the waiting thread read it. A missing lock makes synchronized throw
     * NullPointerException, which is logged, and the activity still finishes.
     */
    protected void finishPayment() {
        if (payChannel instanceof GooglePay) {
            ((GooglePay) payChannel).disconnect();
        }

        Integer waitLock = SdkActivityHelper.waitLocks.get(this.callingPid);
        try {
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        payChannel = null;
        finish();
    }

    /**
     * Forwards activity results only to a GooglePay channel. With any other channel, or none,
     * nothing beyond super handles them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (payChannel instanceof GooglePay) {
            ((GooglePay) payChannel).handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the progress dialog that submitOrder later dismisses. It copies extras into static
     * AppInfo fields, overwriting process-wide values. Any exception in that block is only logged,
     * so fields after the failing step keep their defaults.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutIds.activityForeignPay);
        loadingView = (LinearLayout) findViewById(ResourceLookup.ViewIds.foreignLayout);
        loadingView.setVisibility(View.GONE);
        extras = getIntent().getExtras();
        callingPid = this.extras.getInt("CallingPid");
        LogUtils.d("callingpid:" + callingPid);
        DialogUtils2.showProgress(this, null, ResourceLookup.StringIds.loading, true, false);
        context = this;
        try {
            AppInfo.appKey = extras.getString("appId");
            AppInfo.channel = extras.getString("channel");
            AppInfo.appSecret = extras.getString("serverId");
            AppInfo.appName = extras.getString("merchantId");
            AppInfo.deviceId = extras.getString("key");
            AppInfo.gameId = extras.getString("appKey");
            // Removes any result left under this pid by an earlier payment, so the caller cannot
            // read a stale one.
            SdkActivityHelper.results.remove(this.callingPid);
            payRequest = extras.getParcelable("request");
            outTradeNo = payRequest.out_trade_no;
            serverId = extras.getString("serverId");
            merchantId = extras.getString("merchantId");
            appId = extras.getString("appId");
            uid = String.valueOf(payRequest.uid);
            version = payRequest.version;
            channel = extras.getString("channel");
            sdkChannel = AppInfo.platform;
            configKey = AppInfo.payEnabled;
            money = String.valueOf(payRequest.money);
            username = payRequest.username;
            role = payRequest.role;
            gameMoney = String.valueOf(payRequest.game_money);
            itemName = payRequest.item_name;
            orderReporter = new CollectApi(this, serverId, merchantId, appId, uid, configKey, version, channel, sdkChannel);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        // A tourist login takes priority here; the regular store is read only when no tourist is
        // logged in. An empty localUid skips the uid check below.
        boolean isTouristLoggedIn = AccountManager.checkIsTouristLogined(context);
        String localUid = "";
        if (isTouristLoggedIn) {
            TouristLoginStore store = new TouristLoginStore(context);
            TouristUserParceable loginUser = store.getTouristUser();
            if (loginUser != null && loginUser.uid != 0) {
                localUid = String.valueOf(loginUser.uid);
            }
        } else {
            LoginStore store = new LoginStore(context);
            UserParcelable tempResult = store.getUser();
            if (tempResult != null && !"0".equals(tempResult.uid)) {
                localUid = tempResult.uid;
            }
        }

        // the locally logged-in account must match the uid of the pay request
        if (!TextUtils.isEmpty(localUid) && !TextUtils.equals(localUid, String.valueOf(payRequest.uid))) {
            // Example: a local uid of 1001 against a request uid of 1002 fails with 7005. An empty
            // or matching localUid goes on to checkLoginAndPay.
            String errorMessage = "訂單失敗，請清除背景程式及遊戲緩存後，重啟遊戲重試。";
            ToastUtils.showShortToast(this, errorMessage);
            onFailure(errorMessage, 7005, "pay uid is different to localUid", -9999, "", "google");
        } else {
            checkLoginAndPay();
        }
    }

    /**
     * The stored result always carries error_code 1000 and the given message, whatever returnCode
     * is. returnCode and the other values go only to the CollectApi report, with status 1. Returns
     * true on every path.
     */
    public boolean onFailure(String message, int returnCode, String additionalInfo, int errorCode, String otherInfo, String serverStatus) {
        SdkActivityHelper.results.put(
                callingPid,
                "{result:-1,error_code:1000,error_msg:" + message + "}");

        orderReporter.reportPay(
                1, money, username, role, gameMoney, bsTradeNo, outTradeNo, itemName, returnCode, additionalInfo, errorCode, otherInfo, serverStatus);
        finishPayment();

        return true;
    }

    /**
     * Stores result 1 with both trade numbers, e.g. {result:1,out_trade_no:A1,bs_trade_no:B2}. It
     * then reports status 0 and finishes through finishPayment.
     */
    public boolean onSuccess(int returnCode, String additionalInfo, int errorCode, String otherInfo, String serverStatus) {
        SdkActivityHelper.results.put(
                callingPid, "{result:1,out_trade_no:" + outTradeNo + ",bs_trade_no:" + bsTradeNo + "}");

        orderReporter.reportPay(
                0, money, username, role, gameMoney, bsTradeNo, outTradeNo, itemName, returnCode, additionalInfo, errorCode, otherInfo, serverStatus);
        finishPayment();

        return true;
    }
}
