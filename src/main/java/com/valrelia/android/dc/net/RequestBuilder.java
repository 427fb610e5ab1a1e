/*
 * Collects the URL, method, headers and parameters and turns them into an OkHttp Request. For GET
 * the parameters become a query string on the base URL, and for POST they become a form body.
 */
package com.valrelia.android.dc.net;

import android.text.TextUtils;

import com.valrelia.android.dc.domain.model.HttpMethod;
import com.valrelia.android.dc.utils.LogUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class RequestBuilder {

    private Map<String, String> headers;
    private Map<String, Object> parameters;
    private HttpMethod method;
    private String baseUrl;
    private boolean encode;

    public RequestBuilder baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public RequestBuilder encode(boolean encode) {
        this.encode = encode;
        return this;
    }

    public RequestBuilder method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public RequestBuilder addParameter(String key, Object value) {
        if (parameters == null) {
            parameters = new HashMap<>();
        }
        parameters.put(key, value);
        return this;
    }

    /**
     * Replaces the whole map; a later addParameter then writes into the map passed here.
     */
    public RequestBuilder parameters(Map<String, Object> parameters) {
        this.parameters = parameters;
        return this;
    }

    public RequestBuilder addHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<>();
        }
        headers.put(key, value);
        return this;
    }

    public RequestBuilder headers(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public Request build() {
        // Without a base URL there is nothing to request, so null is returned instead of a
        // Request.
        if (TextUtils.isEmpty(baseUrl)) return null;
        Request.Builder builder = new Request.Builder();
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        StringBuilder realUrl = new StringBuilder(baseUrl);
        if (parameters != null && !parameters.isEmpty()) {
            if (method == HttpMethod.GET) {
                // The separator depends on whether the base URL already has a query: "a?x=1" plus
                // {k: "v w"} with encode gives "a?x=1&k=v+w". Keys are never encoded, null values
                // become "null", order follows the map's iteration, and a failed encoding appends
                // the raw value.
                realUrl.append(baseUrl.contains("?") ? '&' : '?');
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    realUrl.append(entry.getKey());
                    realUrl.append('=');
                    String value = String.valueOf(entry.getValue());
                    if (encode) {
                        try {
                            value = URLEncoder.encode(value, "UTF-8");
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                    }
                    realUrl.append(value);
                    realUrl.append('&');
                }
                // Drops the trailing '&' left by the last pair.
                realUrl.deleteCharAt(realUrl.length() - 1);
            } else if (method == HttpMethod.POST) {
                FormBody.Builder formBuilder = new FormBody.Builder();
                for (Map.Entry<String, Object> entry : parameters.entrySet()) {
                    String key = entry.getKey();
                    String value = String.valueOf(entry.getValue());
                    if (encode) {
                        try {
                            // The value is percent-encoded here and passed as already encoded, so
                            // FormBody does not encode it again, while the key goes in as is. On
                            // failure, plain add lets FormBody encode it.
                            formBuilder.addEncoded(key, URLEncoder.encode(value, "UTF-8"));
                        } catch (Exception e) {
                            LogUtils.printExceptionStackTrace(e);
                            formBuilder.add(key, value);
                        }
                    } else {
                        formBuilder.add(key, value);
                    }
                }
                builder.post(formBuilder.build());
            }
        } else if (method == HttpMethod.POST) {
            // OkHttp requires a POST to carry a body, so an empty form is sent when there are no
            // parameters.
            builder.post(new FormBody.Builder().build());
        }
        // For methods other than GET and POST the parameters are not used, and the request keeps
        // the builder's default GET method.
        builder.url(realUrl.toString());
        return builder.build();
    }
}
