/*
 * Gathers build, telephony and screen details into a JSONObject that is logged and returned. The
 * fields are added in a single try block, so a failure stops any further puts silently. The
 * returned object may then hold only the keys added before the failure.
 */
package com.valrelia.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.net.URLEncoder;

import org.json.JSONObject;

public class DeviceInfoCollector {
    private Context context;

    public DeviceInfoCollector(Context context){
        this.context = context ;
    }

    public JSONObject getDeviceInfo()
    {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE);
        JSONObject json = new JSONObject();

        try
        {
            json.put("brand", Build.BRAND);
            json.put("model", Build.MODEL);
            json.put("sdk", Build.VERSION.SDK_INT);
            json.put("release", Build.VERSION.RELEASE);
            json.put("NetworkCountryIso", tm.getNetworkCountryIso());
            json.put("NetworkOperator", tm.getNetworkOperator());
            // Only the network operator name is URL-encoded as UTF-8; the SIM operator name is
            // stored raw.
            json.put("NetworkOperatorName", URLEncoder.encode(tm.getNetworkOperatorName(), "UTF-8"));
            json.put("NetworkType", String.valueOf(tm.getNetworkType()));
            json.put("PhoneType", String.valueOf(tm.getPhoneType()));
            json.put("SimCountryIso", tm.getSimCountryIso());
            json.put("SimOperator", tm.getSimOperator());
            json.put("SimOperatorName", tm.getSimOperatorName());
            // SimState is stored as a string, like NetworkType and PhoneType, while sdk stays an
            // int.
            json.put("SimState", tm.getSimState()+"");
            json.put("ProvidersName ", "UNKNOW");

            DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
            if (null != dm)
            {
                // 屏幕 分辨率
                int w = dm.widthPixels;
                int h= dm.heightPixels;
                // The shorter side is written first, so the value is the same in both
                // orientations: 2340x1080 at 440 dpi in landscape gives "1080*2340*440".
                json.put("Display", Math.min(w, h) +"*"+ Math.max(w, h) +"*"+ dm.densityDpi);
            }
        }catch(Exception e){

        }
        LogUtils.d("head:"+json.toString());

        return json;
    }
}
