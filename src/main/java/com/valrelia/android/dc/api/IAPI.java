/*
 * Config loading, heartbeat upload and a blocking host probe that returns the HTTP status or
 * throws IOException.
 */
package com.valrelia.android.dc.api;

import android.content.Context;

import com.valrelia.android.dc.domain.model.DataUpModel;

import java.io.IOException;

import okhttp3.OkHttpClient;

public interface IAPI {
    void getCDNData(Context context);

    void getConfig(Context context, DataUpModel dataUpModel, APICallback callback);

    void heartBeat(DataUpModel dataUpModel);

    int sniff(OkHttpClient client, String host) throws IOException;
}
