/*
 * Collects a snapshot of device and app details from an Activity into plain fields that mirror
 * part of DataUpModel. handerDevice fills them by calling each private reader in turn and storing
 * the result, with platform fixed at 3 and idfa at "0". Each reader turns platform data into a
 * code or string and falls back to a fixed value when its lookup fails. The operator, model and
 * platform-version readers each build their own DeviceInfo and read one key from its JSON.
 */
package com.valrelia.android.dc.domain.model;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.valrelia.android.dc.utils.DeviceInfo;
import com.valrelia.android.dc.utils.HwIdHelper;
import com.valrelia.android.dc.utils.LogUtils;

import org.json.JSONObject;

public class DeviceInfoModel {
    private int platform;
    private int net;
    private int operators;
    private String model;
    private String pf_ver;
    private String udid;
    private String dp;
    private String idfa = "0";
    private String ver;

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getNet() {
        return net;
    }

    public void setNet(int net) {
        this.net = net;
    }

    public int getOperators() {
        return operators;
    }

    public void setOperators(int operators) {
        this.operators = operators;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPf_ver() {
        return pf_ver;
    }

    public void setPf_ver(String pf_ver) {
        this.pf_ver = pf_ver;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getDp() {
        return dp;
    }

    public void setDp(String dp) {
        this.dp = dp;
    }

    public String getIdfa() {
        return idfa;
    }

    public void setIdfa(String idfa) {
        this.idfa = idfa;
    }


    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public void handerDevice(Activity activity) {
        setPlatform(3);
        setNet(getNetWork(activity));
        setOperators(getOperator(activity));
        setModel(getModel(activity));
        setPf_ver(getPfVer(activity));
        // The \s* alternative matches any run of whitespace, tabs, CR and LF included, so "ab c\n"
        // becomes "abc". This call has no try block, so anything it throws leaves handerDevice
        // with dp, ver and idfa not updated.
        setUdid(HwIdHelper.getHwId(activity).replaceAll("\\s*|\t|\r|\n", ""));
        setDp(getDp(activity));
        setVer(getAppVersion(activity));
        setIdfa("0");
    }


    /**
     * Returns the default display's width*height in pixels; for example, 1080 by 2340 gives
     * "1080*2340".
     */
    private String getDp(Activity activity) {
        String dp = "none * none";//如果catch被响应默认返回的屏幕信息
        try {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;
            dp = width + "*" + height;
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return dp;
    }

    /**
     * Returns 4 for Wi-Fi that is connected or connecting, and 5 in every other case: mobile,
     * other types, no active network, no ConnectivityManager, or a caught Throwable.
     */
    private int getNetWork(Context context) {
        String net = "5";
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            if (manager != null) {
                info = manager.getActiveNetworkInfo();
            }
            if (info != null && info.isConnectedOrConnecting()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                        net = "5";
                        break;
                    case ConnectivityManager.TYPE_WIFI:
                        net = "4";
                        break;
                    default:
                        net = "5";
                        break;
                }
            } else {
                net = "5";
            }

        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        // net only ever holds "4" or "5", so this parse cannot fail.
        return Integer.parseInt(net);
    }

    /**
     * Maps the value under the "ProvidersName " key: CHINA_MOBILE gives 1, CHINA_UNICOM 2,
     * CHINA_TELCOM 3 and any other name 5. Any Throwable from the lookup keeps "UNKNOWN", which
     * also gives 5.
     */
    private int getOperator(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject deviceInfoJo = deviceInfo.getDeviceInfo();
        String operators = "UNKNOWN";
        try {
            operators = deviceInfoJo.getString("ProvidersName ");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        if (!operators.equals("UNKNOWN")) {
            switch (operators) {
                case "CHINA_MOBILE":
                    operators = "1";
                    break;
                case "CHINA_UNICOM":
                    operators = "2";
                    break;
                case "CHINA_TELCOM":
                    operators = "3";
                    break;
                default:
                    operators = "5";
                    break;
            }
        } else {
            operators = "5";
        }
        return Integer.parseInt(operators);
    }

    /**
     * Returns the "model" value, or "other_android" when that lookup throws.
     */
    private String getModel(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject deviceInfoJo = deviceInfo.getDeviceInfo();
        String model = "other_android";
        try {
            model = deviceInfoJo.getString("model");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return model;
    }

    /**
     * Returns the "release" value, or "other_pf_ver" when that lookup throws.
     */
    private String getPfVer(Context context) {
        DeviceInfo deviceInfo = new DeviceInfo(context);
        JSONObject deviceInfoJo = deviceInfo.getDeviceInfo();
        String pfVer = "other_pf_ver";
        try {
            pfVer = deviceInfoJo.getString("release");
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
        return pfVer;
    }

    /**
     * Returns the versionName of this app's own package, or an empty string when getPackageInfo
     * throws NameNotFoundException.
     */
    private String getAppVersion(Context mContext) {
        String version = "";
        PackageManager manager = mContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(mContext.getPackageName(), 0);
            version = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        return version;
    }
}
