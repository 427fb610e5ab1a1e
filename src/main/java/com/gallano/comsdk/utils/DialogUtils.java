/*
 * Builds AlertDialogs and shows them at once. The thirteen-argument showAlert does all the work:
 * it adds only the parts whose text is non-null, attaches the listeners, switches to an overlay
 * window type when the context is not an Activity, then shows and returns the dialog. The shorter
 * showAlert and showPrompt overloads fill the unused slots with null and fix whether the dialog
 * can be cancelled. Any change to dialog behaviour therefore belongs in the full version.
 */
package com.gallano.comsdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.WindowManager;

public class DialogUtils {
    /**
     * Every argument except context may be null. A null label leaves that button out entirely,
     * while a null click listener keeps the button, which then only dismisses the dialog when
     * tapped.
     */
    public static AlertDialog showAlert(Context context,
                                        String title,
                                        String message,
                                        String positiveButton,
                                        DialogInterface.OnClickListener positiveButtonClick,
                                        String neutralButton,
                                        DialogInterface.OnClickListener neutralButtonClick,
                                        String negativeButton,
                                        DialogInterface.OnClickListener negativeButtonClick,
                                        boolean cancelable,
                                        DialogInterface.OnShowListener showListener,
                                        DialogInterface.OnCancelListener cancelListener,
                                        DialogInterface.OnDismissListener dismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null) {
            builder.setTitle(title);
        }

        if (message != null) {
            builder.setMessage(message);
        }

        if (positiveButton != null) {
            builder.setPositiveButton(positiveButton, positiveButtonClick);
        }

        if (neutralButton != null) {
            builder.setNeutralButton(neutralButton, neutralButtonClick);
        }

        if (negativeButton != null) {
            builder.setNegativeButton(negativeButton, negativeButtonClick);
        }

        // A non-cancelable dialog ignores the back key and outside touches, so it closes only
        // through a button.
        builder.setCancelable(cancelable);

        // The cancel listener is attached only when cancelable is true; otherwise it is dropped.
        if (cancelable) {
            builder.setOnCancelListener(cancelListener);
        }

        AlertDialog dialog = builder.create();

        // Without an Activity the dialog needs a system window type to be shown
        if(!(context instanceof Activity)){
            // TYPE_SYSTEM_ALERT is deprecated for apps from API 26 (O), so
            // TYPE_APPLICATION_OVERLAY is used there. Either type needs overlay permission before
            // the dialog can appear.
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // Both listeners are set after create and before show, so onShow fires for the show call
        // below.
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlert(final Context context,
                                        final String title,
                                        final String message,
                                        final String positiveButton,
                                        final DialogInterface.OnClickListener positiveButtonClick,
                                        final String negativeButton,
                                        final DialogInterface.OnClickListener negativeButtonClick,
                                        final boolean cancelable) {
        // No neutral button and no show, cancel or dismiss listeners.
        return showAlert(context, title, message, positiveButton, positiveButtonClick, null, null, negativeButton, negativeButtonClick, cancelable, null, null, null);
    }

    public static AlertDialog showAlert(final Context context,
                                        final String title,
                                        final String message,
                                        final String positiveButton,
                                        final DialogInterface.OnClickListener positiveButtonClick,
                                        final String negativeButton,
                                        final DialogInterface.OnClickListener negativeButtonClick) {
        // Same as above but never cancelable, so the user has to tap a button.
        return showAlert(context, title, message, positiveButton, positiveButtonClick, null, null, negativeButton, negativeButtonClick, false, null, null, null);
    }

    public static AlertDialog showPrompt(final Context context,
                                         final String text,
                                         final String buttonLabel) {
        // A cancelable dialog with no title and a single button that only dismisses it.
        return showAlert(context, null, text, buttonLabel, null, null, null, null, null, true, null, null, null);
    }

    public static AlertDialog showPrompt(final Context context,
                                         final String text) {
        // Same prompt with the button label fixed to OK.
        return showAlert(context, null, text, "OK", null, null, null, null, null, true, null, null, null);
    }
}
