package com.valrelia.android.dc.domain.model;

import java.util.concurrent.TimeUnit;

/**
 * 连接/读取超时（毫秒）
 */
public class Timeout {
    public static final TimeUnit UNIT = TimeUnit.MILLISECONDS;

    private long connectTimeout;
    private long readTimeout;

    public Timeout(long connectTimeout, long readTimeout) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }
}
