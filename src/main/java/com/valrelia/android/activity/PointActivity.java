/*
 * Shows a prompt screen whose only outcome is reporting {"result": "1"} to a caller waiting in
 * another thread. onCreate copies the launch extras into AppInfo and callingPid and wires the
 * confirm button to onBackPressed. onBackPressed builds that result and hands it to returnResult,
 * which stores it in SdkActivityHelper.results under callingPid, notifies the pid's wait lock and
 * finishes.
 */
package com.valrelia.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.utils.LogUtils;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;

import org.json.JSONException;
import org.json.JSONObject;

public class PointActivity extends BaseActivity{

    private int callingPid;
    private Button btn ;
    private TextView title;
    private Bundle extras;

    /**
     * Stores before notifying, so the woken caller can read the result; a null result only wakes
     * waiters and finishes.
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

    @Override
    public void onBackPressed() {
        // Back and the confirm button give the same result. Here "1" is a string, unlike the
        // numeric result values the notice and register screens send.
        JSONObject result = new JSONObject();
        try {
            result.put("result", "1");
        } catch (JSONException e) {
            LogUtils.printExceptionStackTrace(e);
        }
        returnResult(result);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLookup.LayoutIds.activityPoint);

        Intent intent = getIntent();
        extras = intent.getExtras();
        // Without extras, or with an "intent" other than "point", the title and button are not
        // bound and callingPid stays 0 for a later back press.
        if (extras == null || !extras.getString("intent").equals("point")) {
            return;
        }else{
            AppInfo.appKey = extras.getString("appId");
            AppInfo.channel = extras.getString("channel"); // 渠道
            AppInfo.appSecret = extras.getString("serverId");
            AppInfo.appName = extras.getString("merchantId");
            AppInfo.deviceId = extras.getString("key");
            AppInfo.gameId = extras.getString("appKey");
            callingPid = extras.getInt("CallingPid");           // 進程id，此處可以拿到

            title = (TextView) findViewById(ViewIds.titleContent);
            title.setText(StringIds.prompt);
            btn = (Button) findViewById(ViewIds.idPointDetermine);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }
}
