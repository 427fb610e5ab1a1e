package com.valrelia.android.dc.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台线程池：请求和缓存读取都在这里执行（无界，不拒绝任务）
 */
public class RealTimeThreadPool {
    private static volatile RealTimeThreadPool instance;

    public static RealTimeThreadPool getInstance() {
        if (instance == null) {
            synchronized (RealTimeThreadPool.class) {
                if (instance == null) {
                    instance = new RealTimeThreadPool();
                }
            }
        }
        return instance;
    }

    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "dc-realtime");
            thread.setDaemon(true);
            return thread;
        }
    });

    private RealTimeThreadPool() {
    }

    public void execute(Runnable run) {
        executor.execute(run);
    }
}
