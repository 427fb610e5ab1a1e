/*
 * Receives either a response body string or the error that ended the call.
 */
package com.valrelia.android.dc.api;

public interface APICallback {
    void onSuccess(String json);
    void onFail(Throwable throwable);
}
