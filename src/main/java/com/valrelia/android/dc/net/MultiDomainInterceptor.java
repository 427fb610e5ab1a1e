/*
 * Retries a request across the configured hosts until one answers HTTP 200. Each failure, by a
 * non-200 code or an IOException, asks Sniffer for the next reachable host after the current
 * index, and the request is rebuilt with that host. A 200 reorders the shared SchemaHostList so
 * that host comes first next time.
 */
package com.valrelia.android.dc.net;

import android.net.Uri;
import android.text.TextUtils;

import com.valrelia.android.dc.api.APPContext;
import com.valrelia.android.dc.domain.model.SchemaHostList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 多域名拦截器
 */
public class MultiDomainInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return proceed(chain);
    }

    private Response proceed(Chain chain) throws IOException {
        SchemaHostList schemaHostList = APPContext.getInstance()
                .getSchemaHostList();
        Sniffer sniffer = new Sniffer();
        // A copy of the list, so reordering by other requests cannot shift indexes during this
        // loop; index 0 stands for the original request.
        ArrayList<String> hostList = schemaHostList.getSchemaHostList();
        int index = 0;
        Request request = chain.request();
        IOException ex = null;
        do {
            try {
                Response response = chain.proceed(request);
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    if (index < hostList.size() - 1) {
                        // Sniffing starts one past the current host. A result equal to the list
                        // size means none answered, so the last response goes back to the caller.
                        index = sniffer.sniff(++index, hostList);
                        if (index >= hostList.size()) {
                            return response;
                        }
                        // The unused response is closed before the next proceed so its connection
                        // is released.
                        response.close();
                        String host = hostList.get(index);
                        request = switchHost(host, request);
                        continue;
                    } else {
                        return response;
                    }
                }

                // 请求成功后调整host域名排序
                HttpUrl url = request.url();
                schemaHostList.sortSchemaHosts(url.scheme(), url.host());

                return response;
            } catch (IOException e) {
                ex = e;
                if (index < hostList.size() - 1) {
                    index = sniffer.sniff(++index, hostList);
                    if (index >= hostList.size()) {
                        throw ex;
                    }
                    String host = hostList.get(index);
                    request = switchHost(host, request);
                } else {
                    throw ex;
                }
            }
        } while (index < hostList.size());

        return null;
    }

    /**
     * Replaces only the scheme and host from the entry, keeping path, query, headers and body. An
     * empty or unparsable entry returns the request unchanged.
     */
    private Request switchHost(String host, Request request) {
        if (!TextUtils.isEmpty(host)) {
            Uri uri = Uri.parse(host);
            if (uri != null) {
                HttpUrl newUrl = request.url().newBuilder()
                        .scheme(uri.getScheme()).host(uri.getHost())
                        .build();
                request = request.newBuilder().url(newUrl).build();
            }
        }
        return request;
    }
}
