/*
 * Probes hosts in list order with a short-timeout client and reports the first one that answers
 * HTTP 200, so the interceptor can skip hosts that are down.
 */
package com.valrelia.android.dc.net;

import com.valrelia.android.dc.api.API;
import com.valrelia.android.dc.api.APPContext;
import com.valrelia.android.dc.domain.model.Timeout;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Sniffer {

    public Sniffer() {
    }

    /**
     * Returns the index of the first reachable host from start on,
     * or the list size if none answered.
     */
    public int sniff(int start, List<String> hosts) {
        int index = start;
        // A null list returns start unchanged.
        if (hosts != null) {
            int size = hosts.size();

            Timeout timeout = APPContext.getInstance().getSniffTimeout();

            // Each sniff gets a new client that uses the sniff timeouts in milliseconds and no
            // connection retry, so a dead host fails fast.
            OkHttpClient sniffClient = new OkHttpClient.Builder()
                    .connectTimeout(timeout.getConnectTimeout(), TimeUnit.MILLISECONDS)
                    .readTimeout(timeout.getReadTimeout(), TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(false)
                            .build();

            for (; index < size; index++) {
                String host = hosts.get(index);
                try {
                    // An IOException counts as unreachable and the scan moves on. When the loop
                    // runs out, index equals size.
                    int code = API.getInstance().sniff(sniffClient, host);
                    if (code == HttpURLConnection.HTTP_OK) {
                        return index;
                    }
                } catch (IOException e) {
                }
            }
        }
        return index;
    }
}
