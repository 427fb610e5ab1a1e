/*
 * Shows a server-configured notice, text or image, before login, then either opens the login
 * switch or reports an error to a caller blocked on its process id. onCreate copies the launch
 * extras into AppInfo and callingPid, binds the views, shows a progress dialog and starts
 * loadNotice. The fetched Notice's openLogin value sets flag, and its hasNotice and type values
 * choose what is shown. Closing goes through onBackPressed: with flag set it opens the login
 * switch for callingPid, otherwise it stores an error JSON in SdkActivityHelper.results and wakes
 * the waiting thread. A failed fetch posts to handler, which opens the login switch directly.
 */
package com.valrelia.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.Notice;
import com.valrelia.android.net.SdkRequests;
import com.valrelia.android.utils.DialogUtils2;
import com.valrelia.android.utils.ImageScaleUtils;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.ToastUtils;
import com.valrelia.android.widget.RoundImageViewByXfermode;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity{

    /**
     * True when the fetched notice allows login (openLogin == 1); onBackPressed reads it to choose
     * between opening login and returning error 91001. It starts true, so closing before the
     * notice arrives still leads to login.
     */
    private boolean flag = true;
    private final int resultOk = 1;
    private final int resultFailed = 0;

    private TextView content,title;
    private Context context;
    private RoundImageViewByXfermode iv;
    private Button btn;
    private View llNotice;

    private Bundle extras;
    /**
     * Pid of the calling process, read from the "CallingPid" extra; it keys both
     * SdkActivityHelper.results and SdkActivityHelper.waitLocks. Being static, each new launch
     * overwrites it for every instance.
     */
    private static int callingPid;

    /**
     * Runs on the main thread when the background notice fetch fails: opens the login switch for
     * callingPid and closes this screen without writing any result. Messages still queued are
     * dropped in onDestroy.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            SdkActivityHelper activityHelper = new SdkActivityHelper(NoticeActivity.this);
            activityHelper.startLoginSwitch(callingPid, false);
            finish();

        }
    };

    /**
     * Hands a result to the caller blocked on this pid. The JSON string is stored under callingPid
     * first, then every thread waiting on the pid's lock object is woken, so a woken waiter finds
     * the result already in place. A null result skips the store but still wakes waiters and
     * finishes.
     */
    protected void returnResult(JSONObject result) {
        if (result != null) {
            SdkActivityHelper.results.put(callingPid, result.toString());
        }

        Integer lock = SdkActivityHelper.waitLocks.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Wraps a failure as {"result": -1, "error_code": code, "error_msg": message} and passes it to
     * returnResult; for example, closing while login is off yields error_code 91001.
     */
    private void returnError(int errorCode, String message) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", -1);
            result.put("error_code", errorCode);
            result.put("error_msg", message);
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        returnResult(result);
    }

    @Override
    public void onBackPressed(){
        // With login allowed, back leaves for the login switch rather than returning a result; if
        // starting it throws, the caller instead gets 6001 with the user-cancel text.
        if(flag){
            try {
            SdkActivityHelper activityHelper = new SdkActivityHelper((Activity) context);
            activityHelper.startLoginSwitch(callingPid, false);
            finish();
            } catch (Throwable e) {
                returnError(6001, getResources().getString(StringIds.userLoginCancel));
            }
        }else{
            // Login disabled by the notice: the caller receives error 91001 and this screen
            // closes.
            returnError(91001, getResources().getString(StringIds.closeLogin));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutIds.activityNotice);
        this.context=this;
        Intent intent = getIntent();
        extras = intent.getExtras();
        // A launch without extras, or with an "intent" extra other than "notice", leaves only the
        // inflated layout: no views are bound, no progress dialog is shown and no notice is
        // loaded.
        if (extras == null || !extras.getString("intent").equals("notice")) {
            return;
        }else{
        	try {
        		// The launch extras are copied into static AppInfo fields and into callingPid; an
        		// exception is only logged and setup goes on, so callingPid can keep the value
        		// from an earlier launch.
        		AppInfo.appKey = extras.getString("appId");
                AppInfo.channel = extras.getString("channel"); // 渠道
                AppInfo.appSecret = extras.getString("serverId");
                AppInfo.appName = extras.getString("merchantId");
                AppInfo.deviceId = extras.getString("key");
                AppInfo.gameId = extras.getString("appKey");
                callingPid = extras.getInt("CallingPid"); // 進程id，此處可以拿到
        	} catch(Exception e) {
        		LogUtils.printExceptionStackTrace(e);
        	}
            
        }

        llNotice = findViewById(ViewIds.idNoticeLayout);
        content = (TextView) findViewById(ViewIds.idNoticeContent);
        iv = (RoundImageViewByXfermode) findViewById(ViewIds.idNoticeImg);
        btn = (Button) findViewById(ViewIds.idNoticeBtn);
        title = (TextView)findViewById(ViewIds.titleContent);

        // The confirm button behaves exactly like the back key, so it too routes by flag.
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        title.setText(getResources().getString(StringIds.notice));
        // The notice panel stays hidden until showNotice finds text or an image to show.
        llNotice.setVisibility(View.GONE);
        //Data Loading
        DialogUtils2.showProgress(context, null, StringIds.loading, true, false);
        // Must come after the views are bound, since showNotice writes into content, iv and
        // llNotice.
        loadNotice();
    }

    private void loadNotice() {
            // The fetch runs off the main thread; onPostExecute then applies the result on the
            // main thread.
            new AsyncTask<Void, String, Notice>(){

                @Override
                protected Notice doInBackground(Void... voids) {
                    Notice notice = null;
                        // get Notice
                        try {
                            notice = SdkRequests.getNotice(NoticeActivity.this.context);
                            LogUtils.d("notice",notice.toString());
                        } catch (ValreLiaExceptionCode e) {
                            LogUtils.printExceptionStackTrace(e);
                            // The message is chosen by code: any code other than -1 is looked up
                            // in ValreLiaExceptionCode's table, while -1 keeps the exception's own
                            // message. The text is only logged, and the handler message then takes
                            // the user to login.
                            int errorCode = e.mCode;
                            String em = e.getMessage();
                            if (errorCode != -1) {
                                em = ValreLiaExceptionCode.getErrorMessage(errorCode);
                            }
                            LogUtils.d(em);
                            handler.sendMessage(new Message());
                        }
                    // Null after a failure, which makes showNotice return right after dismissing
                    // the progress dialog.
                    return notice;
                }

                @Override
                protected void onPostExecute(Notice notice) {
                    showNotice(notice);
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    showMessage(values);
                }

                protected void showMessage(String... values) {
                    if (values == null) return;
                    ToastUtils.showLongToast(context, values[0]);
                }

                protected void showNotice(Notice notice) {
                    DialogUtils2.dismissProgress();
                    if (notice == null) return;
                    int isNotice = notice.getHasNotice();
                    // openLogin == 1 turns flag on; any other value, such as 0, turns it off, so
                    // the later close reports 91001.
                    if (notice.getOpenLogin() == 1) {
                        flag = true;
                    } else {
                        flag = false;
                    }
                    // With hasNotice == 1, type 1 shows the text and type 2 starts the image
                    // download; any other type leaves the panel hidden and the screen open.
                    // hasNotice other than 1 closes at once through onBackPressed.
                    if (isNotice == 1) {
                        int type = notice.getType();
                        if (type == 1) {// 1文字
                            String message = notice.getContent();
                            content.setText(message);
                            llNotice.setVisibility(View.VISIBLE);
                            content.setVisibility(View.VISIBLE);
                        } else if (type == 2) {
                            String url = notice.getImageUrl();
                            // The panel appears immediately; the bitmap arrives later from
                            // loadImage.
                            NoticeActivity.this.loadImage(iv, url);
                            llNotice.setVisibility(View.VISIBLE);
                            iv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        onBackPressed();
                    }

                }
            }.execute();
    }

    /**
     * Downloads the image at url in the background and scales it into the given view on the main
     * thread. The view is passed through execute and is cast to ImageView.
     */
    private void loadImage(View view, String url) {

        new AsyncTask<View, String, Bitmap>() {
            private ImageView imageView;

            protected Bitmap loadBitmap(View... views) {

                // get image
                imageView = (ImageView) views[0];
                try {
                    return SdkRequests.downloadBitmap(NoticeActivity.this.context, url);
                } catch (ValreLiaExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    int errorCode = e.mCode;
                    String em = e.getMessage();
                    if (errorCode != -1) {
                        em = ValreLiaExceptionCode.getErrorMessage(errorCode);
                    }
                    // A download failure becomes a long toast of the load-failed text followed by
                    // the chosen message, published from the background thread to
                    // onProgressUpdate; null is then returned.
                    publishProgress(getResources().getString(StringIds.loadFailed) + em);
                }
                return null;
            }

            protected void setBitmap(Bitmap bitmap) {
                // Also reached after a failed download, with a null bitmap.
                ImageScaleUtils.setScaledBitmap(imageView, bitmap);
            }

            @Override
            protected Bitmap doInBackground(View... views) {
                return loadBitmap(views);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                setBitmap(bitmap);
            }
            @Override
            protected void onProgressUpdate(String... values) {
                showMessage(values);
            }
            protected void showMessage(String... values) {
                if (values == null) return;
                ToastUtils.showLongToast(context, values[0]);
            }
        }.execute(view);
    }

    @Override
    protected void onDestroy() {
        // Dropping queued messages keeps a pending login switch from starting after this screen is
        // gone; the progress dialog is dismissed as well, since the fetch may still be running.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        DialogUtils2.dismissProgress();
        super.onDestroy();
    }
}
