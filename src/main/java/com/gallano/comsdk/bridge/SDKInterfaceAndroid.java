/*
 * Bridges calls from a Unity game layer to Android platform integrations. A lazily created shared
 * instance uses reflection to load one main platform implementation plus push and share
 * implementations keyed by the class names AdapterConst gives. If the main class does not load, it
 * falls back to a plain JoinMain. Activity lifecycle callbacks and most actions are posted to the
 * UI thread of App.getActivity() and forwarded to _joinMain; share handlers also receive new
 * intents and activity results. DoAction, GetInt, GetString and GetBool dispatch on an action
 * string, often parse a JSON string argument, and return "", 0 or false for unmatched actions.
 */
package com.gallano.comsdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gallano.comsdk.join.App;
import com.gallano.comsdk.join.JoinMain;
import com.gallano.comsdk.join.JoinPush;
import com.gallano.comsdk.join.JoinShare;
import com.gallano.comsdk.join.JsonStrData;
import com.gallano.comsdk.other.NormalPermissionMgr;
import com.gallano.comsdk.other.NoticePermissionMgr;
import com.gallano.comsdk.utils.DisplayCutoutUtils;
import com.gallano.comsdk.utils.GLog;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.gallano.comsdk.utils.PermissionUtil;
import com.gallano.comsdk.utils.ProduceUtils;
import com.gallano.comsdk.utils.StringUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKInterfaceAndroid {

    /**
     * Created lazily in getInstance; the constructor is public, so other instances can still be
     * built directly.
     */
    private static SDKInterfaceAndroid _instance;

    /**
     * The first call runs the constructor, and with it all reflective loading; later calls return
     * that same object.
     */
    public static SDKInterfaceAndroid getInstance() {
        if(_instance == null) {
            _instance = new SDKInterfaceAndroid();
        }
        return _instance;
    }

    /**
     * Set to true only when the reflectively named main implementation was both instantiated and
     * cast; Unity reads it through GET_IS_3TH_PF.
     */
    private boolean _isThirdPlatform = false;

    /**
     * Never null once the constructor finishes, because of the fallback at its end, so the
     * forwarding methods call it without checking.
     */
    private JoinMain _joinMain = null;
    /**
     * Keyed by push type; GET_PUSH_DEVICE_TOKEN looks up AdapterConst.UMeng here.
     */
    private HashMap<String, JoinPush> _joinPushMap = new HashMap<>();
    /**
     * Keyed by share channel; the keys must match the SHARE_TYPE values sent to share() and the
     * AdapterConst.WeiXin and AdapterConst.WeiBo checks.
     */
    private HashMap<String, JoinShare> _joinShareMap = new HashMap<>();


    // constructor
    public SDKInterfaceAndroid() {

        // 3th platform.
        try {
            // A missing class is signalled by an exception, which the empty catch swallows,
            // leaving _joinMain null and _isThirdPlatform false.
            Class<?> tempObj = Class.forName(AdapterConst.getJoinMainImpl());
            if(tempObj != null) {
                // If the cast fails, the exception skips the flag assignment, so _isThirdPlatform
                // stays false and the fallback below supplies _joinMain.
                _joinMain = (JoinMain)tempObj.newInstance();
                _isThirdPlatform = true;
            }
        } catch (Exception e) {
        }

        // JoinPush
        for (Map.Entry<String, String> item : AdapterConst.getJoinPushImpl().entrySet()) {
            // Each entry is tried on its own, so one missing class does not stop the others from
            // loading; failed entries are simply absent from the map.
            try {
                Class<?> tempObj = Class.forName(item.getValue());
                _joinPushMap.put(item.getKey(), (JoinPush)tempObj.newInstance());
                GLog.info(String.format("[消息推送]有子类：%s", item.getValue()));
            } catch (Exception e) {
            }
        }

        // JoinShare
        for (Map.Entry<String, String> item : AdapterConst.getJoinShareImpl().entrySet()) {
            try {
                Class<?> tempObj = Class.forName(item.getValue());
                _joinShareMap.put(item.getKey(), (JoinShare)tempObj.newInstance());
                GLog.info(String.format("[分享功能]有子类：%s", item.getValue()));
            } catch (Exception e) {
            }
        }

        GLog.info("SDKInterfaceAndroid.isThirdPlatform = " + _isThirdPlatform);

        // Covers every case where reflection failed, giving the default implementation.
        if (_joinMain == null) {
            _joinMain = new JoinMain();
        }
    }

    /**
     * Returns "" when no push implementation was loaded for the type.
     */
    public String getDeviceToken(String type) {
        if (_joinPushMap.containsKey(type)) {
            return _joinPushMap.get(type).getDeviceToken();
        }

        return "";
    }

    /**
     * Reports true for a channel with no loaded share implementation; a later share on that
     * channel then takes the warning-and-fail-callback path in share().
     */
    public boolean getIsInstalled(String channel) {
        if (_joinShareMap.containsKey(channel)) {
            return _joinShareMap.get(channel).isInstalled();
        }

        // 默认为已安装。
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////
    // Activity ADAPTER.
    public void onCreate(final Bundle savedInstanceState) {
        // Posting keeps the call on the UI thread whatever thread Unity calls from; if the caller
        // is already on the UI thread, runOnUiThread runs it immediately.
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onCreate(savedInstanceState);
            }
        });
    }

    public void onStart() {

        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onStart();
            }
        });
    }

    public void onRestart() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onRestart();
            }
        });
    }

    public void onPause() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onPause();
            }
        });
    }

    public void onStop() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onStop();
            }
        });
    }

    public void onDestroy() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onDestroy();
            }
        });
    }

    public void onBackPressed() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onBackPressed();
            }
        });
    }

    public void onSaveInstanceState(final Bundle outState) {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onSaveInstanceState(outState);
            }
        });
    }

    public void onNewIntent(final Intent intent) {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onNewIntent(intent);

                // Every loaded share handler gets the same intent after the main implementation,
                // in the map's iteration order.
                for (JoinShare value : _joinShareMap.values()) {
                    value.onNewIntent(intent);
                }
            }
        });
    }

    public void onResume() {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onResume();

                // Both permission managers are notified through their onActivityResult hooks each
                // time the activity resumes, after the main implementation.
                NoticePermissionMgr.onActivityResult(); // 消息提醒权限
                NormalPermissionMgr.onActivityResult();
            }
        });
    }

    /**
     * 所有结果全部回来都会走这里面 注意requestCode is int
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Order is main implementation, then each share handler, then the install retry
                // check.
                _joinMain.onActivityResult(requestCode, resultCode, data);

                for (JoinShare value : _joinShareMap.values()) {
                    value.onActivityResult(requestCode, resultCode, data);
                }

                // 安装界面返回后，重试安装流程。
                if(requestCode == MCGClientUtil.INSTALL_REQUEST_CODE) {
                    if(resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                        MCGClientUtil.getInstance().reTryInstallProcess();
                    }
                }
            }
        });
    }

    public void onWindowFocusChanged(final boolean hasFocus) {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _joinMain.onWindowFocusChanged(hasFocus);
            }
        });
    }

    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int grantResults[]) {
        App.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only this call is posted; NormalPermissionMgr below runs on the calling thread,
                // so from a non-UI thread it may handle the result before _joinMain does.
                _joinMain.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        });
        NormalPermissionMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    // 设置，给unity调用
    public void DoAction(String act, String jsonStr){

        // Every dispatched action is logged before it is handled.
        printAct("DoAction", act, jsonStr);

        // A null act makes the String switch throw NullPointerException.
        switch(act) {
            case "ACT_LOGIN":         // 登录
                login(jsonStr);
                break;
            case "ACT_LOGOUT":        // 登出
                logout();
                break;
            case "ACT_EXIT":          // 退出
                exit();
                break;
            case "ACT_RE_LOGIN":      // 重登
                reLogin(jsonStr);
                break;
            case "ACT_CREATEROLE":    // 创建角色
                createRole(jsonStr);
                break;
            case "ACT_ENTERGAME":     // 进入游戏
                enterGame(jsonStr);
                break;
            case "ACT_ROLE_LV_UP":    // 等级变化
                levelUp(jsonStr);
                break;
            case "ACT_PAY":           // 支付
                payForProduct(jsonStr);
                break;
            case "ACT_SHARE":         //分享
                actShare(jsonStr);
                break;

            // Android专用
            case "ACT_REQUEST_PERMISSION": {
                // Reads the request id and permission list from the JSON and passes them to
                // NormalPermissionMgr, which owns the request from here.
                JSONObject jsonobj = JsonStrData.tryToJsonObj(jsonStr);
                String requestId = JsonStrData.tryGetString(jsonobj, "PERMISSION_REQUEST_ID", "PERMISSION_REQUEST_ID");
                String[] permissions = JsonStrData.tryGetStringArr(jsonobj, "PERMISSION_NAME_LIST");

                NormalPermissionMgr.requestNormalPermission(requestId, permissions);
                break;
            }
            case "ACT_MOD_NOTIFICATION": {
                NoticePermissionMgr.gotoModNotification(App.getActivity());
                break;
            }

            // INIT_SDK does nothing here; SDK setup happens only through init().
            case "INIT_SDK":
            default :
                break;
        }
    }

    // 获取整数，给unity调用
    public int GetInt(String act, String jsonStr) {
        printAct("GetInt", act, jsonStr);

        // Every act, matched or not, returns 0.
        switch(act) {
            case "_______":
                return 0;
        }

        return 0;
    }

    // 获取信息，给unity调用
    public String GetString(String act, String jsonStr) {
        printAct("GetString", act, jsonStr);

        switch(act) {
            case "GET_USER_ID": {
                return _joinMain.getUserId();
            }
            case "GET_SESSION_ID": {
                return _joinMain.getSessionId();
            }
            case "GET_CHANNEL_ID": {
                return _joinMain.getChannelId();
            }
            case "GET_CLIENT_ID": {
                // Breaks out to the final return, so GET_CLIENT_ID always yields "".
                break;
            }
            case "GET_PUSH_DEVICE_TOKEN": {
                return getDeviceToken(AdapterConst.UMeng);
            }

            // Android专用
            case "GET_NOT_HAS_PERMISSION": {
                JSONObject jsonobj = JsonStrData.tryToJsonObj(jsonStr);
                String[] groups = JsonStrData.tryGetStringArr(jsonobj, "PERMISSION_NAME_LIST" );
                // Returns the string form of the collection of permissions the activity lacks, the
                // same collection GET_HAS_PERMISSION tests for emptiness.
                return PermissionUtil.checkMorePermissions(App.getActivity(), groups).toString();
            }
            case "GET_PRODUCE_PHONE":
                return ProduceUtils.getSystem();

            case "GET_DISPLAY_CUTOUT_INFO":
                return DisplayCutoutUtils.getAllInfo();
        }

        return "";
    }

    // 判断，给unity调用
    public boolean GetBool(String act, String jsonStr) {
        printAct("GetBool", act, jsonStr);

        switch(act) {
            case "GET_IS_3TH_PF":
                return _isThirdPlatform;
            case "GET_IS_TENCENT":
                return isTXPlatform();
            case "GET_IS_LOGIN":
                return isLogin();
            case "GET_IS_INSTALL_WEIXIN":
                return getIsInstalled(AdapterConst.WeiXin);
            case "GET_IS_INSTALL_WEIBO":
                return getIsInstalled(AdapterConst.WeiBo);

            // Android
            case "GET_HAS_PERMISSION": {
                JSONObject jsonobj = JsonStrData.tryToJsonObj(jsonStr);
                String[] groups = JsonStrData.tryGetStringArr(jsonobj, "PERMISSION_NAME_LIST" );
                return PermissionUtil.checkMorePermissions(App.getActivity(), groups).size() ==0; // 没有缺少的权限时为true
            }
            case "GET_SHOW_PERMISSION": {
                JSONObject jsonobj = JsonStrData.tryToJsonObj(jsonStr);
                String[] groups = JsonStrData.tryGetStringArr(jsonobj, "PERMISSION_NAME_LIST" );

                // Returns true as soon as any one permission passes judgePermission; an empty list
                // returns false.
                for (int i = 0; i < groups.length; i++) {
                    if (PermissionUtil.judgePermission(App.getActivity(), groups[i])) {
                        return true;
                    }
                }
                return false;
            }

            case "GET_CAN_NOTIFICATION":
                return NoticePermissionMgr.isNotificationsEnabled();
        }

        return false;
    }

    /**
     * Pads func on the right to ten characters so log columns line up; for example "GetBool" gets
     * three trailing spaces. jsonStr is omitted when empty.
     */
    private void printAct(String func, String act, String str){
        if(StringUtil.isEmpty(str)){
            GLog.info(String.format("[%-10s]：%s   ", func, act));
        }else {
            GLog.info(String.format("[%-10s]：%s   , jsonStr = %s", func, act, str));
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 初始化SDK
     */
    public void init() {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // initSDK runs before the crash check, so isOpenBugly and isTXPlatform are read
                // after the main implementation has initialised.
                _joinMain.initSDK();

                if(_joinMain.isOpenBugly() && !_joinMain.isTXPlatform()) {
                    CrashReport.initCrashReport(App.getActivity().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
                }
            }
        });
    }

    /**
     * 当前是否接入的是腾讯SDK
     */
    public boolean isTXPlatform() {
        // Runs on the calling thread rather than posting, so the answer can be returned
        // synchronously to GetBool.
        return _joinMain.isTXPlatform();
    }

    /**
     * 当前是否已经登录
     */
    public boolean isLogin() {
        // Likewise unposted, so GET_IS_LOGIN gets an immediate value.
        return _joinMain.isLogin();
    }

    /**
     * 登录，触发用户登录
     */
    public void login(final String strData) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _joinMain.login(strData);
            }
        });
    }

    /**
     * 注销，触发用户注销
     */
    public void logout() {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _joinMain.logout();
            }
        });
    }

    /**
     * 切换账号
     */
    public void reLogin(final String strData) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Stays false when the JSON is malformed or lacks IsReLoginLogout, and reLogin is
                // still called. Only the string "true" sets it; a JSON boolean true also reads as
                // "true" through getString.
                boolean isLoginOut = false;
                try {
                    JSONObject json = new JSONObject(strData);
                    String re = json.getString("IsReLoginLogout");
                    isLoginOut = re.equals("true");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                _joinMain.reLogin(isLoginOut);
            }
        });
    }

    /**
     * 游戏退出
     */
    public void exit() {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _joinMain.exit();
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 选择区服并选择创建角色
     */
    public void createRole(final String jsonStr) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // Forwards the raw JSON untouched; parsing is left to the main implementation.
                _joinMain.createRoleBefore(jsonStr);
            }
        });
    }

    /**
     * 进入游戏
     */
    public void enterGame(final String jsonStr) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _joinMain.enterGameBefore(jsonStr);
            }
        });
    }

    /**
     * 当角色等级变化
     */
    public void levelUp(final String jsonStr) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                _joinMain.levelUpBefore(jsonStr);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 支付
     */
    public void payForProduct(final String jsonStr) {
        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The payment JSON goes through unparsed, so field checks belong to payBefore.
                _joinMain.payBefore(jsonStr);
            }
        });
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////

    public void actShare(String strData) {
        // Parsing happens on the calling thread; only the share itself is posted.
        try {
            JSONObject json = new JSONObject(strData);

            // All four keys are required. If any is missing, getString throws, the stack trace is
            // printed, and neither a share nor a callback happens.
            String shareType = json.getString("SHARE_TYPE");
            String shareTitle = json.getString("SHARE_TITLE");
            String shareStr = json.getString("SHARE_STR");
            String sharePath = json.getString("SHARE_PATH");

            share(shareType, shareTitle, shareStr, sharePath);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 游戏分享
     */
    public void share(final String shareType, final String shareTitle, final String shareStr, final String sharePath) {

        App.getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                // The lookup runs on the UI thread. An unknown type logs a warning and sends
                // ACT_SHARE with CODE_FAIL and null data; on success no callback is sent here,
                // which leaves it to the share implementation.
                JoinShare tempObj = _joinShareMap.get(shareType);
                if (tempObj != null) {
                    tempObj.share(shareTitle, shareStr, sharePath);

                } else {
                    GLog.warn(String.format("没有集成[%s]分享功能.", shareType));
                    SDKCallback.callback("ACT_SHARE", SDKCallback.CODE_FAIL, null);
                }
            }
        });
    }
}
