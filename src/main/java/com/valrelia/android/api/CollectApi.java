/*
 * Collects device, app and user fields into one query map per instance and sends them, with
 * per-event fields, as GET requests to the hosts from HostConfig. The constructor fills `params`
 * from AppInfo, the login stores and initDeviceInfo. Each report method queues a task on the
 * shared single-thread executor; inside a ReportTask it adds its own keys to that same map, turns
 * the map into a query string with appendParams and sends it through HttpManager. If
 * ReportTask.execute throws, cacheParams appends the map to a size-limited serialized list in a
 * local file. Activation and role-creation reports are skipped when their marker file already
 * holds text.
 */
package com.valrelia.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.valrelia.android.api.asynchttp.HttpDNSConfig;
import com.valrelia.android.api.asynchttp.HttpManager;
import com.valrelia.android.AccountManager;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.utils.DeviceInfoCollector;
import com.valrelia.android.utils.FileUtils;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.SerializationUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpException;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class CollectApi {

    /**
     * One worker thread shared by every instance, so queued reports run one at a time in
     * submission order. The report methods wrap their Runnable in a Thread object that is never
     * started; the pool only calls its run() on the worker thread.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Shared host configuration; every report takes its host list from getGameInfocHosts() on this
     * instance.
     */
    public static final HostConfig apiConfig = HostConfig.getInstance();
    /**
     * Default code that is kept when initDeviceInfo finds no matching provider name, e.g. when the
     * key is missing or holds "UNKNOWN".
     */
    public String operatorType = "5";
    /**
     * Default code that is kept when there is no active or connecting network, or when its type is
     * neither Wi-Fi nor mobile.
     */
    public String networkType = "5";
    /**
     * Filled by initDeviceInfo from the device info JSON; stays "" if the key is absent or reading
     * it throws.
     */
    public String model = "";
    public String release = "";

    private DeviceInfoCollector deviceInfo;
    /**
     * One map per instance that every report method writes into, so keys from an earlier report
     * (for example "message" or "role_id") are still in the map and get sent with later reports on
     * the same instance. cacheParams stores this same map object in its list.
     */
    public Map<String, String> params;
    public Context context;

    /**
     * Name of the marker file; any non-empty content means role creation was already reported and
     * later role-creation reports return early.
     */
    public final String createRoleKey = "collectApi_create_role";
    /**
     * Name of the marker file for activation; non-empty content makes reportActivate and
     * reportLoad skip the activate send.
     */
    public final String activateKey = "collectApi_activate";

    /**
     * Passes an empty uid, so the "uid" parameter ends up as the logged-in or tourist uid if there
     * is one, otherwise "".
     */
    public CollectApi(Context context) {
        this(context, "");
    }

    /**
     * Takes every app-wide value from AppInfo static fields, so AppInfo must be filled before any
     * instance is built.
     */
    public CollectApi(Context context, String uid) {
        this(context, AppInfo.appSecret, AppInfo.appName,
                AppInfo.appKey, uid, AppInfo.payEnabled, AppInfo.appVersionName, AppInfo.channel, AppInfo.platform);

    }


    /**
     * Builds the fixed parameter set. The values are read once here, so a later login or network
     * change is not seen by an existing instance.
     */
    public CollectApi(Context context, String appSecret, String appName,
                      String appKey, String uid, String payEnabled, String appVersionName,
                      String channel, String platform) {

        this.context = context;
        this.params = new HashMap<>();

        // Must run after context is assigned, because it reads system services through it, and
        // before the "net", "operators", "model" puts below, which copy the fields it sets. Moved
        // later, those keys would carry the defaults instead.
        initDeviceInfo();

        // Argument names and query keys differ: appSecret is sent as server_id, appName as
        // merchant_id and appKey as app_id.
        params.put("server_id", appSecret);
        params.put("merchant_id", appName);
        params.put("app_id", appKey);

        boolean logined = AccountManager.checkIsLogined(context);  //check login
        boolean isTourist = AccountManager.checkIsTouristLogined(context);
        // A logged-in user wins over a tourist session; with neither, the result is null. The "" +
        // prefix turns the stored uid into a String.
        String uidInfo = logined ? ("" + new LoginStore(context).getUser().uid) : (isTourist ? ("" + new TouristLoginStore(context).getTouristUser().uid) : null);

        // TextUtils.isEmpty treats null and "" alike, so the argument is the fallback. Example:
        // not logged in, no tourist session, uid "123" gives "123"; a logged-in user with uid 42
        // gives "42" whatever the argument is.
        if (TextUtils.isEmpty(uidInfo)) {
            uidInfo = uid;
        }
        // Only logs when a uid was found or passed; a null uid is still put into the map on the
        // next line.
        if (uidInfo != null) {
            LogUtils.d("collect api pay uid = " + uidInfo);
        }
        params.put("uid", uidInfo);
        params.put("udid", AppInfo.deviceInfo);

        // The value passed as payEnabled is the one sent under sdk_log_type.
        params.put("sdk_log_type", payEnabled);
        params.put("", appVersionName);
        params.put("channel_id", channel);
        params.put("platform_type", platform);
        params.put("net", networkType);
        params.put("operators", operatorType);
        params.put("model", model);
        params.put("", release);
        params.put("", AppInfo.appTag);
        params.put("isRoot", AppInfo.isRoot);
        params.put("support_abis", AppInfo.cpuAbi);

        // Adds AppInfo.extInfo only when it is non-empty; see addChannelParams.
        addChannelParams(params);
        LogUtils.d("", buildAdJson());

        params.put("", AppInfo.screenResolution);
    }

    /**
     * Assembles a flat object string by hand with StringBuffer appends. Each AppInfo value is
     * rendered through its string form and wrapped in double quotes; readTimeout goes under
     * ad_location_id and writeTimeout under ad_channel_id.
     */
    public static String buildAdJson() {

        StringBuffer buffer = new StringBuffer();
        buffer.append("{").append("\"").append("").append("\"").append(":")
                .append("\"").append(AppInfo.connectTimeout).append("\"").append(",")
                .append("\"").append("ad_location_id").append("\"").append(":")
                .append("\"").append(AppInfo.readTimeout).append("\"").append(",")
                .append("\"").append("ad_channel_id").append("\"").append(":")
                .append("\"").append(AppInfo.writeTimeout).append("\"").append("}");
        return buffer.toString();
    }
    /**
     * Classifies the active connection with the same branches as initDeviceInfo (Wi-Fi, GPRS,
     * EDGE, the listed 3G-class subtypes, any other mobile subtype) and returns the string set in
     * that branch. With no active network, a disconnected one, or a type that is neither Wi-Fi nor
     * mobile, the initial value is returned.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        String networkType = "";

        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            // Only Wi-Fi and mobile have cases; any other connection type leaves networkType
            // unchanged.
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    // For mobile, the radio subtype picks the branch; UMTS, HSPA and the EVDO
                    // variants share one result.
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = "";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = "";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "";
                            break;
                        default:
                            networkType = "";
                    }
                    break;
            }
        }
        return networkType;
    }
    /**
     * Mutates the caller's map in place; does nothing when extInfo is null or empty.
     */
    public static void addChannelParams(Map<String, String> fixedParams) {
        if (TextUtils.isEmpty(AppInfo.extInfo)) {
            return;
        }

        fixedParams.put("", AppInfo.extInfo);
    }

    /**
     * Reads the provider name from a new DeviceInfoCollector each call, using the key exactly as
     * written. A missing key, or a null JSON object (NullPointerException), is swallowed and
     * leaves "UNKNOWN", which returns the initial name.
     */
    public static String getOperatorName(Context context) {
        String name = "";
        DeviceInfoCollector deviceInfo = new DeviceInfoCollector(context);
        JSONObject deviceInfoJson = deviceInfo.getDeviceInfo();
        String providersName = "UNKNOWN";
        try {
            providersName = deviceInfoJson.getString("ProvidersName ");
        } catch (Exception e) {
        }
        // Only the three listed provider names change the result; any other text falls through to
        // the initial value.
        if (!providersName.equals("UNKNOWN")) {
            if (providersName.equals("CHINA_MOBILE")) {
                name = "";
            } else if (providersName.equals("CHINA_UNICOM")) {
                name = "";
            } else if (providersName.equals("CHINA_TELCOM")) {
                name = "";
            }
        }
        return name;
    }

    /**
     * Walks a HashMap, whose iteration order is not defined, so the order of query parameters can
     * differ between runs; Uri.Builder encodes each key and value.
     */
    private static void appendParams(Map<String, String> params, Uri.Builder b) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            b.appendQueryParameter(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns "" when the "model" key is missing or reading it throws.
     */
    public static String getModelName(Context context) {
        DeviceInfoCollector deviceInfo = new DeviceInfoCollector(context);
        JSONObject deviceInfoJson = deviceInfo.getDeviceInfo();
        String name = "";
        try {
            name = deviceInfoJson.getString("model");
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Sets operatorType, model, release and networkType from device info and the active network;
     * the constructor copies them into params right after this returns.
     */
    private void initDeviceInfo() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        deviceInfo = new DeviceInfoCollector(context);
        JSONObject deviceInfoJson = deviceInfo.getDeviceInfo();
        // Starts as "" here rather than "UNKNOWN"; either way a failed read matches none of the
        // three names and operatorType keeps "5".
        String providersName = "";
        try {
            providersName = deviceInfoJson.getString("ProvidersName ");
        } catch (Exception e) {
        }
        // Example: "CHINA_UNICOM" sets operatorType to "2"; any other text keeps the default "5".
        if (!providersName.equals("UNKNOWN")) {
            if (providersName.equals("CHINA_MOBILE")) {
                operatorType = "1";
            } else if (providersName.equals("CHINA_UNICOM")) {
                operatorType = "2";
            } else if (providersName.equals("CHINA_TELCOM")) {
                operatorType = "3";
            }
        }
        // Each field is read in its own try so a missing key skips only that field and the rest
        // still get filled.
        try {
            model = deviceInfoJson.getString("model");
        } catch (Exception e) {
        }
        try {
            release = deviceInfoJson.getString("release");//系统版本

        } catch (Exception e) {
        }
        // Example: Wi-Fi gives "4", GPRS "1", EDGE "2", HSPA "3", and a mobile subtype not listed,
        // such as LTE, gives "5". No active network, or a non-Wi-Fi non-mobile type, keeps the
        // field default "5".
        if (activeNetInfo != null && activeNetInfo.isConnectedOrConnecting()) {
            switch (activeNetInfo.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    networkType = "4";
                    break;
                case ConnectivityManager.TYPE_MOBILE:
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            networkType = "1";
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            networkType = "2";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                            networkType = "3";
                            break;
                        default:
                            networkType = "5";
                    }
                    break;
            }
        }
    }


    /**
     * Returns the "release" value from device info, or "" when it is missing or reading it throws.
     */
    public static String getReleaseVersion(Context context) {
        DeviceInfoCollector deviceInfo = new DeviceInfoCollector(context);
        JSONObject deviceInfoJson = deviceInfo.getDeviceInfo();
        String version = "";
        try {
            version = deviceInfoJson.getString("release");
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Queues a configuration-result report. The map is filled inside sendRequest on the worker
     * thread, so the keys are written at send time, not when this method is called.
     */
    public void reportConfig(final int res, final int type, final int code, final String msg) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                // ReportTask is used raw here, which is why doRequest is declared to return Object
                // and only forwards to sendRequest.
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        // A "/" is appended to the host string before parsing, so the query string
                        // follows a path separator.
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        params.put("code", code + "");
                        params.put("message", msg);
                        // Only type 1 selects pay_config; 0 and any other value, e.g. 2 or -1,
                        // send common_config.
                        if (type == 0) {
                            params.put("actionname", "common_config");
                        } else if (type == 1) {
                            params.put("actionname", "pay_config");
                        } else {
                            params.put("actionname", "common_config");
                        }

                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        // A bare "&" is appended after the encoded query; every report built from
                        // the instance map does this, and reportLoad does not.
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    // Any of the three caught exceptions leads to a stack-trace log and to the
                    // current instance map being cached, including keys just set by this report.
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_login", 0);
                } catch (ValreLiaExceptionCode | IOException | HttpException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Sends res and code with actionname "reg" under the gameInfoc_reg tag; the message argument
     * is not put into the map.
     */
    public void reportRegister(final int res, String message, final int code) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        params.put("code", code + "");
                        params.put("actionname", "reg");

                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_reg", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Sends a login result; type becomes login_type as a decimal string, e.g. 3 becomes "3". The
     * message argument is not sent.
     */
    public void reportLogin(final int res,String message,final int type,final int code) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        params.put("code", code + "");
                        params.put("actionname", "login");
                        params.put("login_type", String.valueOf(type));
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);
                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_login", 0);
                } catch (ValreLiaExceptionCode | IOException | HttpException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Same request as reportLogin plus a "message" key taken from msg; it uses the same
     * gameInfoc_login tag.
     */
    public void reportLoginWithMessage(final int res, String message, final int type, final int code, final String msg) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        params.put("code", code + "");
                        params.put("message", msg);
                        params.put("actionname", "login");
                        params.put("login_type", String.valueOf(type));
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_login", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);

                }
            }
        }));
    }

    /**
     * Queues a payment result report. billNo, rechargeNo and message do not need to be final,
     * because the inner class only reads message and it is never reassigned.
     */
    public void reportPay(final int res,
                          final String totalFee,
                          String billNo,
                          String rechargeNo,
                          final String gameMoney,
                          final String rechargeOrderNo,
                          final String outTradeNo,
                          final String subject,
                          final int code,
                          String message,
                          final int originCode,
                          final String originMessage,
                          final String payType
    ) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        // Concatenating with "" turns a null totalFee, rechargeOrderNo or
                        // gameMoney into the text "null", while message and originMessage are
                        // turned into "" when null.
                        params.put("total_fee", totalFee + "");
                        params.put("recharge_order_no", rechargeOrderNo + "");
                        params.put("out_trade_no", outTradeNo);
                        params.put("subject", subject);
                        params.put("game_money", gameMoney + "");
                        params.put("code", code + "");
                        params.put("message", message == null ? "" : message);
                        params.put("origin_code", originCode + "");
                        params.put("origin_message", originMessage == null ? "" : originMessage);
                        params.put("pay_type", payType);
                        params.put("actionname", "pay");
                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_pay", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Uses the context and map passed in, which shadow the instance fields, so the caller's map is
     * what gets sent and, on failure, cached. The map must contain "actionname"; without it the
     * equals calls throw.
     */
    public void reportLoad(final Context context, final Map<String, String> params) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        // A role-creation or activation entry is dropped without sending when its
                        // marker file is already non-empty, so replaying a cached map cannot
                        // report these twice.
                        if (params.get("actionname").equals("create_role")) {
                            String status = FileUtils.readFile(context, createRoleKey);
                            if (!TextUtils.isEmpty(status)) {
                                return null;
                            }
                        }

                        if (params.get("actionname").equals("activate")) {
                            String status = FileUtils.readFile(context, activateKey);
                            if (!TextUtils.isEmpty(status)) {
                                return null;
                            }
                        }
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        // Unlike the other reports, no "&" is appended to this URL.
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);
                        // The marker is written only after executeForString returns, so a send
                        // that throws leaves the event eligible to be sent again.
                        if (params.get("actionname").equals("create_role")) {
                            FileUtils.writeFile(context, createRoleKey, "create_role");
                        }
                        if (params.get("actionname").equals("activate")) {
                            FileUtils.writeFile(context, activateKey, "activate");
                        }
                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_load", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Puts error_log and actionname into the instance map and sends it. On failure the map is
     * cached without logging the exception, unlike the other reports.
     */
    public void reportErrorLog(final String errorLog) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("error_log", errorLog);
                        params.put("actionname", "error_log");
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_errorLog", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Sends role_id once per marker file: the read at the start returns early when the marker
     * holds text. The gid argument is not put into the map.
     */
    public void reportCreateRole(final String gid, final String roleid) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        String status = FileUtils.readFile(context, createRoleKey);
                        if (!TextUtils.isEmpty(status)) {
                            return null;
                        }
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("actionname", "create_role");
                        params.put("role_id", roleid);
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        // Written after the send returns, so a send that throws leaves the marker
                        // empty and a later call tries again.
                        FileUtils.writeFile(context, createRoleKey, "create_role");

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_create_role", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Reports a store purchase verification; googlePurchaseState becomes a decimal string, and the
     * other strings are put as given, so nulls are stored as null values.
     */
    public void reportGoogleVerify(final String rechargeOrderNo, final String googleOrderNo, final String googlePurchaseTime, final int googlePurchaseState, final int code, final String message, final int originCode, final String originMessage, final String payType) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("recharge_order_no", rechargeOrderNo + "");
                        params.put("google_order_no", googleOrderNo);
                        params.put("google_purchase_time", googlePurchaseTime);
                        params.put("google_purchase_state", googlePurchaseState + "");
                        params.put("code", code + "");
                        params.put("message", message);
                        params.put("origin_code", originCode + "");
                        params.put("origin_message", originMessage);
                        params.put("pay_type", payType);
                        params.put("actionname", "google_verify");
                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_pay", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Reports a store payment result with the gameInfoc_pay tag; googlePurchaseTime is accepted
     * but not put into the map.
     */
    public void reportGooglePay(final String rechargeOrderNo, final String googleOrderNo, String googlePurchaseTime, final int code, final String message, final int originCode, final String originMessage, final String payType) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("recharge_order_no", rechargeOrderNo + "");
                        params.put("google_order_no", googleOrderNo);
                        params.put("code", code + "");
                        params.put("message", message);
                        params.put("origin_code", originCode + "");
                        params.put("origin_message", originMessage);
                        params.put("pay_type", payType);
                        params.put("actionname", "google_pay");
                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_pay", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * code is already a String; the + "" only turns a null into the text "null".
     */
    public void reportGooglePayUpload(final String rechargeOrderNo, final String googlePrice, final String googlePriceCurrency, final String code) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("recharge_order_no", rechargeOrderNo + "");
                        params.put("google_price", googlePrice);
                        params.put("google_price_currency", googlePriceCurrency);
                        params.put("code", code + "");
                        params.put("actionname", "google_pay_upload");
                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_pay", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Every argument goes through + "", so any null argument is sent as the text "null" rather
     * than left out.
     */
    public void reportCheck(final String res, final String localCheck, final String serverCheck, final String method, final String content) {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("res", res + "");
                        params.put("local_check", localCheck + "");
                        params.put("server_check", serverCheck + "");
                        params.put("method", method + "");
                        params.put("content", content + "");
                        params.put("actionname", "check");
                        LogUtils.d("params:" + params.toString());
                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_check", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Sends actionname "activate" with the fixed parameters, then writes the marker so the next
     * call returns before building a request; the marker stays unwritten if the send throws.
     */
    public void reportActivate() {
        executor.execute(new Thread(new Runnable() {
            @Override
            public void run() {
                ReportTask<Void> config = new ReportTask() {
                    public Void sendRequest(String url) {
                        String status = FileUtils.readFile(context, activateKey);
                        if (!TextUtils.isEmpty(status)) {
                            return null;
                        }

                        Uri.Builder b = Uri.parse(url + "/").buildUpon();
                        params.put("actionname", "activate");

                        appendParams(params, b);
                        String reqUrl = b.build().toString();
                        reqUrl += "&";
                        HttpGet request = HttpDNSConfig.queryCacheGet(reqUrl);
                        request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        HttpManager.executeForString(context, request);

                        FileUtils.writeFile(context, activateKey, "activate");
                        return null;
                    }

                    @Override
                    public Object doRequest(String url) {
                        return sendRequest(url);
                    }
                };
                try {
                    config.execute(0, apiConfig.getGameInfocHosts(), "gameInfoc_activate", 0);
                } catch (ValreLiaExceptionCode | HttpException | IOException e) {
                    LogUtils.printExceptionStackTrace(e);
                    cacheParams(context, params);
                }
            }
        }));
    }

    /**
     * Appends one map to the list stored under "collectApi_params_cache". The class-level lock
     * keeps the read, change and write of the file from interleaving between threads or instances
     * in this process.
     */
    public void cacheParams(Context context, Map<String, String> params) {
        synchronized (CollectApi.class) {
            String list = FileUtils.readFile(context, "collectApi_params_cache");
            // The stored value must deserialize to a LinkedList or null; this cast sits outside
            // the try, so any other type throws ClassCastException to the caller.
            LinkedList<Map<String, String>> cachedList = (LinkedList<Map<String, String>>) SerializationUtils.deserialize(list);
            if (cachedList == null) {
                cachedList = new LinkedList<Map<String, String>>();
            }
            // A null map leaves the file untouched, even when the stored list was null.
            if (params != null) {
                try {
                    cachedList.add(params);
                    // drop the oldest cached entries until the serialized cache fits
                    while (true) {
                        // Each pass serializes the whole list and writes only if
                        // FileUtils.hasEnoughSpace accepts it; otherwise the oldest entry is
                        // dropped and the loop tries again. Example: three stored maps plus the
                        // new one are too large, so the first is removed and the remaining three
                        // are checked.
                        String json = SerializationUtils.serialize(cachedList);
                        if (FileUtils.hasEnoughSpace(context, json)) {
                            FileUtils.writeFile(context, "collectApi_params_cache", json);
                            break;
                        } else {
                            // If every entry, including the new one, has been removed and the list
                            // still does not fit, removeFirst throws NoSuchElementException; the
                            // empty catch swallows it and nothing is written.
                            cachedList.removeFirst();
                        }
                    }
                } catch (Exception e) {
                }

            }
        }
    }

    /**
     * Runs on the caller's thread, not through the executor. It writes the error into the shared
     * instance map and caches that whole map at once, without sending it.
     */
    public void cacheErrorLog(String errorLog) {
        params.put("error_log", errorLog);
        params.put("actionname", "error_log");
        cacheParams(context, params);
    }

}
