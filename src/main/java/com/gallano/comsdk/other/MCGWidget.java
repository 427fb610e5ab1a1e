/*
 * Holds one process-wide helper that shows long toasts and a single progress dialog on the UI
 * thread of the activity that App.getActivity returned on the first getInstance call.
 */
package com.gallano.comsdk.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.gallano.comsdk.join.App;

public class MCGWidget {
    private static MCGWidget widget = null;
    private Context context = null;
    private ProgressDialog dialog;

    private MCGWidget(Context context) {
        this.context = context;
        dialog = new ProgressDialog(context);
    }

    /**
     * The instance is created lazily under the class lock and then reused. A later change of
     * activity does not replace the stored context or dialog.
     */
    public synchronized static MCGWidget getInstance() {
        if (widget == null) {
            Activity activity = App.getActivity();
            // the context is cast to Activity for runOnUiThread, so keep the Activity itself
            widget = new MCGWidget(activity);
        }
        return widget;
    }

    /**
     * Posting through runOnUiThread lets callers on any thread show the toast; the stored context
     * must be an Activity for the cast.
     */
    public void showError(final String msg) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @SuppressLint("WrongConstant")
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void showLoading(final String message) {
        // This setter runs on the calling thread; only the message update and show are posted to
        // the UI thread.
        dialog.setCanceledOnTouchOutside(false);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.setMessage(message);
                dialog.show();
            }
        });
    }

    /**
     * Runs directly on the calling thread rather than being posted, and does nothing if the dialog
     * is not currently showing.
     */
    public void disLoading() {
        if (null != dialog) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
