/*
 * Builds and sends the SDK's HTTP requests. Each asynchronous call creates its own NetworkExecutor
 * and OkHttpClient, with timeouts read from APPContext at that moment and connection retries off.
 * The hot config is a GET to hotConfigUrl delivered on RuntimeThread.EXECUTOR; config and
 * heartbeat are POSTs to the current best host plus a path, pass through MultiDomainInterceptor
 * and are delivered on RuntimeThread.MAIN; sniff is a blocking GET on a client the caller
 * supplies.
 */
package com.valrelia.android.dc.api;

import com.valrelia.android.dc.domain.model.HttpMethod;
import com.valrelia.android.dc.domain.model.RuntimeThread;
import com.valrelia.android.dc.domain.model.Timeout;
import com.valrelia.android.dc.net.MultiDomainInterceptor;
import com.valrelia.android.dc.net.NetworkExecutor;
import com.valrelia.android.dc.net.RequestBuilder;

import java.io.IOException;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkAPI {
    /** Where the hot config is fetched; a setting, so that a run can point it at this machine. */
    public static String hotConfigUrl = "https://cdn.example/gamesdk/dataSdkHotConfig.json";

    /**
     * Uses neither the host list nor MultiDomainInterceptor; the URL is fixed.
     */
    public void sdkHotConfig(APICallback callback) {
        NetworkExecutor networkExecutor = new NetworkExecutor.Builder()
                .async(true)
                .callback(RuntimeThread.EXECUTOR, callback)
                .build();
        Request request = new RequestBuilder()
                .baseUrl(hotConfigUrl)
                .method(HttpMethod.GET)
                .build();
        // Read per call, so timeouts changed by configureCDNData affect only requests made
        // afterwards.
        Timeout timeout = APPContext.getInstance().getCommonTimeout();
        networkExecutor.execute(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .build(), request);
    }

    public void getConfig(Map<String, Object> params, APICallback callback) {
        // Host picked per request: with best host H the URL becomes H/app/time/conf.
        String url = APPContext.getInstance().getSchemaHostList().bestSchemaHost();
        url += "/app/time/conf";
        NetworkExecutor networkExecutor = new NetworkExecutor.Builder()
                .async(true)
                .callback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .baseUrl(url)
                .method(HttpMethod.POST)
                .parameters(params)
                .build();
        Timeout timeout = APPContext.getInstance().getCommonTimeout();
        networkExecutor.execute(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor())
                .build(), request);
    }

    public void heartBeat(Map<String, Object> params, APICallback callback) {
        // Same request shape as getConfig, only the path differs; API passes a null callback here.
        String url = APPContext.getInstance().getSchemaHostList().bestSchemaHost();
        url += "/app/time/heartbeat";
        NetworkExecutor networkExecutor = new NetworkExecutor.Builder()
                .async(true)
                .callback(RuntimeThread.MAIN, callback)
                .build();
        Request request = new RequestBuilder()
                .baseUrl(url)
                .method(HttpMethod.POST)
                .parameters(params)
                .build();
        Timeout timeout = APPContext.getInstance().getCommonTimeout();
        networkExecutor.execute(new OkHttpClient.Builder()
                .connectTimeout(timeout.getConnectTimeout(), Timeout.UNIT)
                .readTimeout(timeout.getReadTimeout(), Timeout.UNIT)
                .retryOnConnectionFailure(false)
                .addInterceptor(new MultiDomainInterceptor())
                .build(), request);
    }

    public int sniff(OkHttpClient client, String host) throws IOException {
        String api = "/app/verify.channel";
        // host must have no trailing slash, since the path is appended directly.
        String url = host + api;
        Request request = new RequestBuilder()
                .baseUrl(url)
                .method(HttpMethod.GET)
                .build();
        // Blocks the calling thread and uses the caller's client, so probe timeouts must already
        // be set on it; IOException propagates to the caller.
        Response response = client.newCall(request).execute();
        // The body is never read; only the status code is returned.
        response.close();
        return response.code();
    }

}
