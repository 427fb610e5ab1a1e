/*
 * Holds the process-wide network settings: the host list and two timeout pairs, connection and
 * read, for ordinary requests (4000, 4000) and for probes (1500, 2000), in Timeout.UNIT. The two
 * configure methods overlay values from parsed JSON and leave any field whose key is missing
 * untouched, so a later partial config keeps earlier values. The timeout and list objects are
 * changed in place, so callers holding the getters' results see each change.
 */
package com.valrelia.android.dc.api;

import android.text.TextUtils;

import com.valrelia.android.dc.domain.model.SchemaHostList;
import com.valrelia.android.dc.domain.model.Timeout;

import org.json.JSONObject;

public class APPContext {
    private static volatile APPContext instance;

    public static APPContext getInstance() {
        if (instance == null) {
            synchronized (APPContext.class) {
                if (instance == null) {
                    instance = new APPContext();
                }
            }
        }
        return instance;
    }

    private SchemaHostList schemaHostList = new SchemaHostList();
    private Timeout        commonTimeout  = new Timeout(4000L, 4000L);
    private Timeout        sniffTimeout   = new Timeout(1500L, 2000L);

    private APPContext() {
    }

    /**
     * 通用请求超时配置
     */
    public Timeout getCommonTimeout() {
        return commonTimeout;
    }

    /**
     * 域名列表
     */
    public SchemaHostList getSchemaHostList() {
        return schemaHostList;
    }

    /**
     * 探测请求的超时配置
     */
    public Timeout getSniffTimeout() {
        return sniffTimeout;
    }

    // ======================================== biz ========================================

    public void configureCDNData(JSONObject rootJO) {
        // Without a "switch" object no timeout changes.
        JSONObject switchJO = rootJO.optJSONObject("switch");
        if (switchJO != null) {
            // optInt gives 0 for a missing or non-numeric key, so 0 means keep; e.g.
            // {"switch":{"android_read_timeout":6000}} changes only the common read timeout, to
            // 6000.
            int androidConnectTimeout    = switchJO.optInt("android_connect_timeout");
            int androidReadTimeout       = switchJO.optInt("android_read_timeout");
            int androidSniffConTimeout   = switchJO.optInt("android_verify_connect_timeout");
            int androidSniffReadTimeout  = switchJO.optInt("android_verify_read_timeout");
            if (androidConnectTimeout != 0) {
                commonTimeout.setConnectTimeout(androidConnectTimeout);
            }

            if (androidReadTimeout != 0) {
                commonTimeout.setReadTimeout(androidReadTimeout);
            }

            if (androidSniffConTimeout != 0) {
                sniffTimeout.setConnectTimeout(androidSniffConTimeout);
            }

            if (androidSniffReadTimeout != 0) {
                sniffTimeout.setReadTimeout(androidSniffReadTimeout);
            }
        }
    }

    public void configureConfigData(JSONObject stringBodyJo) {
        String http  = stringBodyJo.optString("config_android_http_list");
        String https = stringBodyJo.optString("config_android_https_list");
        // Default -1 marks an absent switch, so any present value, including 0, is applied.
        int turn     = stringBodyJo.optInt("android_https_switch", -1);
        // optString returns "" for a missing key, so an absent list keeps the current one.
        if (!TextUtils.isEmpty(http)) {
            schemaHostList.setHttpList(http);
        }

        if (!TextUtils.isEmpty(https)) {
            schemaHostList.setHttpsList(https);
        }

        if (turn != -1) {
            schemaHostList.setHttpsToggle(turn);
        }
    }
}
