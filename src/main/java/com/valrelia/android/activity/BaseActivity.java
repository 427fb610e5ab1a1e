/*
 * Base for the SDK's screens. It loads images off the main thread into an ImageView, swallows
 * touches that land outside the window, and opens the agreement screen. Each loader is an
 * AsyncTask: doInBackground calls ActivationHelper, and onPostExecute shows the bitmap, scaled, on
 * the UI thread. The captcha loader also sends an error text through publishProgress so it can be
 * toasted on the UI thread.
 */
package com.valrelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.ActivationHelper;
import com.valrelia.android.utils.ImageScaleUtils;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ToastUtils;

public class BaseActivity extends FragmentActivity {
    /**
     * Assigned at construction to the activity itself. The anonymous tasks and subclasses use it
     * wherever a Context is needed.
     */
    public Context mContext = this;
    public Animation anim_from_right;
    public Animation anim_to_left;

    // 重设密碼
    public final String STATUS_RESET_PWD = "1";
    // 不能重設密碼
    public final String STATUS_NO_RESET_PWD = "";

    /**
     * Compares the event's window-relative coordinates with the decor view bounds, widened on
     * every side by the system's window touch slop. Example: with a slop of 16 and a 1080-wide
     * decor view, x = -20 or x = 1100 counts as outside, while x = -10 or x = 1090 counts as
     * inside.
     */
    private boolean isTouchOutsideWindow(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    /**
     * 加载图片
     */
    protected void loadImage(ImageView view, final String url, final int defRid) {
        // Raw AsyncTask. execute passes a View[] holding the target view, and doInBackground casts
        // the argument array back to View[]. The view is then kept in imageView for the callbacks
        // that run on the UI thread.
        new AsyncTask() {
            private ImageView imageView;


            @Override
            protected Bitmap doInBackground(Object[] objects) {
                return loadBitmap((View[]) objects);
            }

            @Override
            protected void onPostExecute(Object bmp) {
                showBitmap((Bitmap) bmp);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                showMessage((String[]) values);
            }

            // Runs on the worker thread. On a ValreLiaExceptionCode it logs the stack trace and
            // returns null, which showBitmap turns into the default image.
            protected Bitmap loadBitmap(View... params) {
                imageView = (ImageView) params[0];
                try {
                    return ActivationHelper.loadBitmap(mContext, url);
                } catch (ValreLiaExceptionCode e) {
                    int errorCode = e.mCode;
                    String errorDetail = e.getMessage();
                    if (e.mCode != -1)
                        errorDetail = ValreLiaExceptionCode.getErrorMessage(errorCode);
                    LogUtils.printExceptionStackTrace(e);
                }
                return null;
            }

            protected void showBitmap(Bitmap bmp) {
                if (bmp == null) {
                    // A defRid of 0 means there is no fallback, so the view keeps whatever it
                    // showed before.
                    if (defRid != 0) {
                        imageView.setImageResource(defRid);
                    }
                } else {
                    ImageScaleUtils.setScaledBitmap(imageView, bmp);
                }
            }

            protected void showMessage(String... values) {
                if (values == null)
                    return;

                ToastUtils.showLongToast(mContext, values[0]);
            }
        }.execute(new View[]{view});
    }

    /**
     * 加載驗證碼
     */
    public void doGetCaptcha(ImageView view) {
        // Same pattern as loadImage, but the bitmap comes from ActivationHelper.getCaptcha and
        // failures are shown to the user.
        new AsyncTask() {
            private ImageView imageView;

            @Override
            protected Bitmap doInBackground(Object[] objects) {
                return loadBitmap((View[]) objects);
            }

            @Override
            protected void onPostExecute(Object bmp) {
                showBitmap((Bitmap) bmp);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                showMessage((String[]) values);
            }

            protected Bitmap loadBitmap(View... params) {
                imageView = (ImageView) params[0];
                try {
                    return ActivationHelper.getCaptcha(mContext);
                } catch (ValreLiaExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    int errorCode = e.mCode;
                    String errorMessage;
                    String errorDetail = e.getMessage();
                    // A code of -1 keeps the exception's own message. Any other code replaces it
                    // with the text ValreLiaExceptionCode.getErrorMessage gives for that code.
                    if (e.mCode != -1)
                        errorDetail = ValreLiaExceptionCode.getErrorMessage(errorCode);
                    errorMessage = getString(ResourceLookup.StringIds.loadFailed) + errorDetail;
                    // publishProgress hands the message to onProgressUpdate, which runs on the UI
                    // thread, so the toast is not shown from doInBackground.
                    publishProgress(new String[]{errorMessage});
                }
                return null;
            }

            protected void showBitmap(Bitmap bmp) {
                // Unlike loadImage, no default image is used here; the bitmap is passed on as
                // returned.
                ImageScaleUtils.setScaledBitmap(imageView, bmp);
            }

            protected void showMessage(String... values) {
                if (values == null)
                    return;
                ToastUtils.showLongToast(mContext, values[0]);
            }
        }.execute(new View[]{view});

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is tested. Returning true for a press outside the window means
        // Activity's default handling, which can finish a dialog-style activity on an outside
        // touch, never sees it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isTouchOutsideWindow(this, event)) {
                return true; // consume touch events outside
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * 查看本协议及隐私条款链接
     */
    public void showAgreement() {
        // Opens ValreLiaAgreementActivity on top of the current screen; nothing is returned to
        // this activity.
        startActivity(new Intent(mContext, ValreLiaAgreementActivity.class));
    }
}
