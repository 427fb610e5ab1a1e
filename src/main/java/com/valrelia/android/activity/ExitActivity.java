/*
 * Exit confirmation screen that hands its answer back to a waiting caller identified by a process
 * id. The result is stored in SdkActivityHelper.results under that id. Then the lock object
 * registered in SdkActivityHelper.waitLocks for the same id is notified, so the waiting thread can
 * read the result. The back key and the exit button both report result 1 this way, and the
 * activity closes.
 */
package com.valrelia.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.widget.RoundImageViewByXfermode;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitActivity extends BaseActivity{
    private Context context;

    /**
     * Read from the "CallingPid" extra and used as the key for both the shared results map and the
     * wait lock, so it must match the id the caller registered. It stays 0 when the intent has no
     * extras.
     */
    private int callingPid;
    private Bundle extras;
    private View container;
    private TextView tipText;
    private RoundImageViewByXfermode roundImage;
    private Button yesButton;
    private Button noButton;

    /**
     * The result is stored before notifyAll, so a woken waiter already finds it; a null result
     * stores nothing, but the waiter is still woken. If no lock is registered for the pid,
     * synchronizing on null throws NullPointerException, which the catch prints, and finish still
     * runs.
     */
    protected void finishWithResult(JSONObject result) {
        if (result != null) {
            SdkActivityHelper.results.put(this.callingPid, result.toString());
        }
        Integer waitLock = SdkActivityHelper.waitLocks.get(this.callingPid);
        try {
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    /**
     * Leaving with the back key gives the caller the same result as the exit button.
     */
    @Override
    public void onBackPressed() {
        JSONObject result = new JSONObject();
        try {
            result.put("result", 1);
            result.put("message", "用戶退出遊戲");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finishWithResult(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutIds.activityExit);
        context = this;
        container = findViewById(ResourceLookup.LayoutIds.title);
        tipText = (TextView) findViewById(ResourceLookup.ViewIds.titleContent);
        extras = getIntent().getExtras();
        if (extras != null) {
            try {
                callingPid = extras.getInt("CallingPid");
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            // The tip text and both buttons are wired only when the "intent" extra equals
            // "gameout". Otherwise the layout shows without listeners.
            if (extras.getString("intent").equals("gameout")) {
                tipText.setText(ResourceLookup.StringIds.exitGame);
                roundImage = (RoundImageViewByXfermode) findViewById(ResourceLookup.ViewIds.idGameoutImg);
                yesButton = (Button) findViewById(ResourceLookup.ViewIds.idGameoutOut);
                noButton = (Button) findViewById(ResourceLookup.ViewIds.idGameoutForum);
                yesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("result", 1);
                            result.put("message", "用戶退出遊戲");
                        } catch (JSONException e) {
                            LogUtils.printExceptionStackTrace(e);
                        }
                        finishWithResult(result);
                    }
                });
                noButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
            }
        }
    }
}
