/*
 * Loads two JSON configs, applies them to APPContext and caches their raw bodies through SPUtils,
 * and forwards heartbeat and probe calls to one NetworkAPI. For the hot config, the cached copy is
 * parsed on a worker thread while the remote fetch runs asynchronously, and a successful fetch is
 * applied and overwrites the cache. For the business config, cached host lists are applied first,
 * then a POST is sent; its result, or the cache when that fails, is applied and passed to the
 * caller's callback.
 */
package com.valrelia.android.dc.api;

import android.content.Context;

import com.valrelia.android.dc.domain.model.DataUpModel;
import com.valrelia.android.dc.utils.CommonTools;
import com.valrelia.android.dc.utils.LogUtils;
import com.valrelia.android.dc.utils.SPUtils;
import com.valrelia.android.dc.utils.ThreadUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class API implements IAPI {
    private static volatile API instance;

    /**
     * Exposed as IAPI; the private constructor creates the single NetworkAPI used by every call.
     */
    public static IAPI getInstance() {
        if (instance == null) {
            synchronized (API.class) {
                if (instance == null) {
                    instance = new API();
                }
            }
        }
        return instance;
    }

    /**
     * Keys under which SPUtils stores the raw hot config and business config bodies.
     */
    private final String KEY_CDN_CONFIG      = "CDN_CONFIG";
    private final String KEY_BUSINESS_CONFIG = "BUSINESS_CONFIG";

    private NetworkAPI networkAPI;

    private API() {
        networkAPI = new NetworkAPI();
    }

    @Override
    public void getCDNData(Context context) {
        // 加载本地缓存
        loadCDNCache(context);
        // 请求远端数据
        requestCDNData(context);
    }

    /**
     * Synchronized so a cached and a fetched config are never applied at the same time.
     */
    private synchronized void setCDNConfig(JSONObject configJO) {
        APPContext.getInstance().configureCDNData(configJO);
    }

    private void coverCDNCache(Context context, String originalData) {
        try {
            SPUtils.put(context, KEY_CDN_CONFIG, originalData);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    private void loadCDNCache(Context context) {
        ThreadUtils.getInstance().postWorker(new Runnable() {
            @Override
            public void run() {
                try {
                    // With no cache the default "" makes the JSONObject constructor throw, which
                    // is reported as no config.
                    String cache = SPUtils.get(context, KEY_CDN_CONFIG, "");
                    JSONObject cacheJo = new JSONObject(cache);
                    setCDNConfig(cacheJo);
                } catch (Throwable e) {
                    LogUtils.d("No network config!");
                }
            }
        });
    }

    private void requestCDNData(final Context context) {
        networkAPI.sdkHotConfig(new APICallback() {
            @Override
            public void onSuccess(String stringBody) {
                try {
                    JSONObject dataJO = new JSONObject(stringBody);
                    setCDNConfig(dataJO);
                    // Cached only after the body parsed and was applied, so the cache never holds
                    // non-JSON text.
                    coverCDNCache(context, stringBody);
                } catch (Throwable e) {
                    LogUtils.printThrowable(e);
                }
            }

            @Override
            public void onFail(Throwable e) {
                LogUtils.d("Requesting network config fail, due to " + e.getMessage());
            }
        });
    }

    @Override
    public void getConfig(final Context context, DataUpModel dataUpModel, final APICallback callback) {
        loadHostCache(context);
        // action_name is set on a new model so the caller's model is left unchanged.
        DataUpModel dataUpModelCOPY = new DataUpModel();
        CommonTools.getInstance().copyParentObject(dataUpModelCOPY, dataUpModel);
        dataUpModelCOPY.setAction_name("config");
        Map<String, Object> map = CommonTools.getInstance().params2BodyMap(dataUpModelCOPY);
        networkAPI.getConfig(map, new APICallback() {
            @Override
            public void onSuccess(String stringBody) {
                try {
                    JSONObject stringBodyJo = new JSONObject(stringBody);
                    // A missing code reads as -1, so only an explicit 0 counts; {"code":1}, an
                    // unparsable body or a network failure all fall back to the cached config.
                    if (stringBodyJo.optInt("code", -1) == 0) {
                        setConfig(stringBodyJo, callback);
                        coverConfigCache(context, stringBody);
                    } else {
                        loadConfigCache(context, callback);
                    }
                } catch (Exception e) {
                    loadConfigCache(context, callback);
                }
            }

            @Override
            public void onFail(Throwable e) {
                loadConfigCache(context, callback);
            }
        });
    }

    /**
     * If the callback's onSuccess throws, the same callback gets onFail with that error.
     */
    private synchronized void setConfig(JSONObject stringBodyJo, APICallback callback) {
        APPContext.getInstance().configureConfigData(stringBodyJo);
        try {
            callback.onSuccess(stringBodyJo.toString());
        } catch (Throwable e) {
            callback.onFail(e);
        }
    }

    private void loadConfigCache(Context context, APICallback callback) {
        try {
            // On first run there is no cache, so parsing "" throws and the callback gets onFail.
            String cache = SPUtils.get(context, KEY_BUSINESS_CONFIG, "");
            JSONObject cacheJo = new JSONObject(cache);
            setConfig(cacheJo, callback);
        } catch (Throwable e) {
            callback.onFail(e);
        }
    }

    // 缓存的业务配置里的域名列表先生效（它把请求指向业务服务器）
    private void loadHostCache(Context context) {
        // Runs synchronously before the request URL is chosen, so bestSchemaHost already sees the
        // cached host lists; a failure is only logged.
        try {
            String cache = SPUtils.get(context, KEY_BUSINESS_CONFIG, "");
            APPContext.getInstance().configureConfigData(new JSONObject(cache));
        } catch (Throwable e) {
            LogUtils.d("No business config!");
        }
    }

    private void coverConfigCache(Context context, String originalData) {
        try {
            SPUtils.put(context, KEY_BUSINESS_CONFIG, originalData);
        } catch (Throwable e) {
            LogUtils.printThrowable(e);
        }
    }

    @Override
    public void heartBeat(DataUpModel dataUpModel) {
        Map<String, Object> map = CommonTools.getInstance().params2BodyMap(dataUpModel);
        // No callback is given, so the heartbeat's result is not reported to the caller.
        networkAPI.heartBeat(map, null);
    }

    @Override
    public int sniff(OkHttpClient client, final String host) throws IOException {
        return networkAPI.sniff(client, host);
    }
}
