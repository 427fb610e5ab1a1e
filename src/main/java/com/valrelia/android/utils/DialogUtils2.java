/*
 * Shows a plain alert and a single shared progress dialog. The progress dialog is kept in static
 * fields together with the Activity it was built for. It is rebuilt only when a different context
 * is passed; otherwise the same dialog is reconfigured and shown again. dismissProgress() closes
 * it only while it is showing and its Activity is not finishing.
 */
package com.valrelia.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtils2 {

    private static ProgressDialog progressDialog = null;
    private static Activity progressActivity;

    public static void showAlert(Activity activity, String title, String message, int icon){

        // With no activity nothing is shown, since the builder needs a window context.
        if(activity == null){
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener means the OK button simply closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    public static void showProgress(Context context, CharSequence title, int resId,
                                    boolean indeterminate, boolean cancelable) {
        // This is a reference comparison; the context must be an Activity, because the cast below
        // throws otherwise.
        if(progressActivity != context){
            progressDialog = new ProgressDialog(context ,ResourceLookup.StyleIds.dialog);
            progressActivity = (Activity)context;
        }

        // The message is resolved from the stored Activity's resources, so resId must name a
        // string resource.
        String strMessage = progressActivity.getResources().getString(resId);
        progressDialog.setTitle(title);
        progressDialog.setMessage(strMessage);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        progressDialog.setCanceledOnTouchOutside(cancelable);
        progressDialog.show();
    }

    public static void dismissProgress() {
        try {
            if(progressDialog != null && progressDialog.isShowing()){
                // The dismiss is skipped for a finishing Activity, and any exception is logged
                // rather than thrown.
                if(progressActivity != null && !progressActivity.isFinishing()){
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
    }
}
