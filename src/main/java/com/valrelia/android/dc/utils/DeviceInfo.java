/*
 * Collects build, telephony and screen facts into a new JSON object on each call, keyed by the
 * DeviceDefine names. getVal builds the whole object and reads one key from it, so every lookup
 * queries the system services again.
 */
package com.valrelia.android.dc.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 获取设备信息
 */

public class DeviceInfo {

    private Context mContext;

    public DeviceInfo(Context cxt) {
        mContext = cxt;
    }


    /**
     * Returns an empty string when the key is absent, since getString throws and the exception is
     * swallowed; e.g. the IMSI key, which getDeviceInfo does not store, yields "".
     */
    public String getVal(String keyName){
        String val = "";
        try {
            val = getDeviceInfo().getString(keyName);
        }catch (Exception e){

        }
        return val;
    }

    //根据拼接规则获取设备相关信息，组装成jsonobject
    public JSONObject getDeviceInfo() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject deviceInfo = new JSONObject();
        // An exception stops the filling; keys already put stay, and the partial object is still
        // returned.
        try {
            deviceInfo.put(DeviceDefine.BRAND, Build.BRAND);
            deviceInfo.put(DeviceDefine.MODEL, Build.MODEL);
            deviceInfo.put(DeviceDefine.SDK, Build.VERSION.SDK_INT);
            deviceInfo.put(DeviceDefine.RELEASE, Build.VERSION.RELEASE);
            // Telephony keys appear only when the telephony service exists; their values are
            // strings, with the network operator name URL-encoded as UTF-8.
            if (null != telephonyManager) {
                deviceInfo.put(DeviceDefine.NETWORKCOUNTRYISO, telephonyManager.getNetworkCountryIso());
                deviceInfo.put(DeviceDefine.NETWORKOPERATOR, telephonyManager.getNetworkOperator());
                deviceInfo.put(DeviceDefine.NETWORKOPERATORNAME, URLEncoder.encode(telephonyManager.getNetworkOperatorName(), "UTF-8"));
                deviceInfo.put(DeviceDefine.NETWORKTYPE, String.valueOf(telephonyManager.getNetworkType()));
                deviceInfo.put(DeviceDefine.PHONETYPE, String.valueOf(telephonyManager.getPhoneType()));
                deviceInfo.put(DeviceDefine.SIMCOUNTRYISO, telephonyManager.getSimCountryIso());
                deviceInfo.put(DeviceDefine.SIMOPERATOR, telephonyManager.getSimOperator());
                deviceInfo.put(DeviceDefine.SIMOPERATORNAME, telephonyManager.getSimOperatorName());
                deviceInfo.put(DeviceDefine.SIMSTATE, telephonyManager.getSimState() + "");
            }
            deviceInfo.put(DeviceDefine.PROVIDERSNAME, "UNKNOW");

            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            if (null != displayMetrics) {
                //设备像素密度
                int w = displayMetrics.widthPixels;
                int h = displayMetrics.heightPixels;
                // Sides are ordered so rotation doesn't change the string, e.g. a 1920x1080
                // landscape screen at 420 dpi still gives 1080*1920*420.
                int phoneShort = Math.min(w, h);
                int phoneLong =  Math.max(w, h);
                int densityDpi = displayMetrics.densityDpi;
                deviceInfo.put(DeviceDefine.DISPLAY, (phoneShort + "*" + phoneLong + "*" + densityDpi));
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        LogUtils.d("head:" + deviceInfo.toString());

        return deviceInfo;
    }

    /**
     * 把空转化成空字符
     */
    private String translateNullValue(String val) {
        // Maps null to "" and returns any other value unchanged.
        if (null == val) {
            val = "";
        }
        return val;
    }

}
