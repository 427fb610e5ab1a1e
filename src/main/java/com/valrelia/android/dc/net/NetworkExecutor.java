/*
 * Runs one OkHttp call, either inline or on a worker posted through ThreadUtils, and delivers the
 * outcome to an APICallback on the thread chosen by RuntimeThread. connect executes the call,
 * callSuccess reads the whole body into a String, and callFailure routes every error, including
 * non-2xx responses, to onFail. MAIN posts to the UI thread, EXECUTOR calls back on the thread
 * that ran the request, and any other value posts to the Handler taken in execute.
 */
package com.valrelia.android.dc.net;

import android.os.Handler;

import com.valrelia.android.dc.api.APICallback;
import com.valrelia.android.dc.domain.model.RuntimeThread;
import com.valrelia.android.dc.utils.ThreadUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NetworkExecutor {

    /**
     * The defaults are asynchronous execution with callbacks on the main thread. Without
     * callback() no callback is set, and every outcome is dropped.
     */
    public static class Builder {

        private boolean         isAsync = true;
        private RuntimeThread   thread = RuntimeThread.MAIN;
        private APICallback     callback;

        public Builder async(boolean isAsync) {
            this.isAsync = isAsync;
            return this;
        }

        public Builder callback(RuntimeThread thread, APICallback callback) {
            this.thread = thread;
            this.callback = callback;
            return this;
        }

        public NetworkExecutor build() {
            return new NetworkExecutor(isAsync, thread, callback);
        }
    }

    private boolean         isAsync;
    private RuntimeThread   thread;
    private APICallback     callback;

    private NetworkExecutor(boolean isAsync, RuntimeThread thread, APICallback callback) {
        this.isAsync = isAsync;
        this.thread = thread;
        this.callback = callback;
    }

    public void execute(final OkHttpClient client, final Request request) {
        ThreadUtils threadUtils = ThreadUtils.getInstance();
        final Handler finalHandler;
        // The Handler is fetched only for CALLER, here on the calling thread before any hop to a
        // worker.
        if (thread == RuntimeThread.CALLER) {
            finalHandler = threadUtils.warm();
        } else {
            finalHandler = null;
        }

        if (isAsync) {
            threadUtils.postWorker(new Runnable() {
                @Override
                public void run() {
                    connect(client, request, finalHandler);
                }
            });
        } else {
            connect(client, request, finalHandler);
        }
    }

    private void connect(OkHttpClient client, Request request, Handler handler) {
        Response response;
        try {
            // Any Throwable from execute, not just IOException, is reported through callFailure,
            // and there is no response to close.
            response = client.newCall(request).execute();
        } catch (Throwable ex) {
            callFailure(ex, handler);
            return;
        }

        callSuccess(response, handler);
    }

    private void callSuccess(Response response, Handler handler) {
        // A null callback or a code outside 200–299 becomes an IOException carrying the code and
        // message, e.g. "HTTP_CODE: 404 ,HTTP_MESSAGE: Not Found". The response is closed because
        // its body is never read.
        if (callback == null || !response.isSuccessful()) {
            IOException ex = new IOException(
                    "HTTP_CODE: " + response.code() + " ,HTTP_MESSAGE: "
                            + response.message());
            response.close();
            callFailure(ex, handler);
            return;
        }

        ResponseBody body = null;
        try {
            body = response.body();
            if (body == null) {
                callFailure(new IllegalArgumentException("response body is null!"), handler);
                return;
            }

            ThreadUtils threadUtils = ThreadUtils.getInstance();
            // The body is read fully on the current thread, so the callback gets a plain String
            // and the body can be closed in finally even when delivery is posted elsewhere.
            final String content = body.string();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(content);
                }
            };
            switch (thread) {
                case MAIN:
                    threadUtils.postUI(task);
                    break;
                case EXECUTOR:
                    // Runs inline, so an exception thrown by onSuccess is caught below and also
                    // reported through onFail.
                    callback.onSuccess(content);
                    break;
                default:
                    threadUtils.post(handler, task);
                    break;
            }

        } catch (Throwable e) {
            callFailure(e, handler);
        } finally {
            if (body != null) {
                body.close();
            }
        }
    }

    private void callFailure(final Throwable throwable, Handler handler) {
        if (callback == null) {
            return;
        }
        ThreadUtils threadUtils = ThreadUtils.getInstance();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                callback.onFail(throwable);
            }
        };

        switch (thread){
            case MAIN:
                threadUtils.postUI(task);
                break;
            case EXECUTOR:
                callback.onFail(throwable);
                break;
            default:
                threadUtils.post(handler, task);
                break;
        }
    }
}
