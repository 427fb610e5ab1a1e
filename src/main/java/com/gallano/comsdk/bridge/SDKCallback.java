/*
 * Reports SDK results to Unity by packing a type tag, a status code and a payload into a JSON
 * object and sending its text to the Unity object "Shell", method "OnSdkCallback". The helpers fix
 * type and code for the init, login, logout, create-role and pay outcomes; the other type tags are
 * for callers that call callback directly. Any failure while building or sending is logged and
 * swallowed, so callers never get an exception.
 */
package com.gallano.comsdk.bridge;

import com.gallano.comsdk.utils.GLog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

// SDK回调方法工具类
public class SDKCallback {

    /**
     * Each value goes into the "type" field of the JSON message and equals its constant name.
     */
    public static final String INIT_SDK                 = "INIT_SDK";
    public static final String ACT_LOGIN                = "ACT_LOGIN";
    public static final String ACT_RE_LOGIN             = "ACT_RE_LOGIN";
    public static final String ACT_SWITCH_USER          = "ACT_SWITCH_USER";
    public static final String ACT_LOGOUT               = "ACT_LOGOUT";
    public static final String ACT_CREATEROLE           = "ACT_CREATEROLE";
    public static final String ACT_ENTERGAME            = "ACT_ENTERGAME";
    public static final String ACT_ROLE_LV_UP           = "ACT_ROLE_LV_UP";
    public static final String ACT_PAY                  = "ACT_PAY";
    public static final String ACT_SHARE                = "ACT_SHARE";
    public static final String ACT_EXIT                 = "ACT_EXIT";
    public static final String ACT_REQUEST_PERMISSION   = "ACT_REQUEST_PERMISSION";
    public static final String ACT_MOD_NOTIFICATION     = "ACT_MOD_NOTIFICATION";
    public static final String GET_CLIENT_ID            = "GET_CLIENT_ID";
    public static final String GET_CAN_NOTIFICATION     = "GET_CAN_NOTIFICATION";
    public static final String GET_PUSH_DEVICE_TOKEN    = "GET_PUSH_DEVICE_TOKEN";
    public static final String GET_IS_LOGIN             = "GET_IS_LOGIN";
    public static final String GET_USER_ID              = "GET_USER_ID";
    public static final String GET_PRODUCE_PHONE        = "GET_PRODUCE_PHONE";
    public static final String GET_CHANNEL_ID           = "GET_CHANNEL_ID";
    public static final String GET_SESSION_ID           = "GET_SESSION_ID";
    public static final String GET_IS_3TH_PF            = "GET_IS_3TH_PF";
    public static final String GET_IS_TENCENT           = "GET_IS_TENCENT";
    public static final String GET_IS_INSTALL_WEIXIN    = "GET_IS_INSTALL_WEIXIN";
    public static final String GET_IS_INSTALL_WEIBO     = "GET_IS_INSTALL_WEIBO";
    public static final String GET_HAS_PERMISSION       = "GET_HAS_PERMISSION";
    public static final String GET_NOT_HAS_PERMISSION   = "GET_NOT_HAS_PERMISSION";
    public static final String GET_SHOW_PERMISSION      = "GET_SHOW_PERMISSION";
    public static final String GET_DISPLAY_CUTOUT_INFO  = "GET_DISPLAY_CUTOUT_INFO";
    public static final String ON_ENTER_FOREGROUND      = "ON_ENTER_FOREGROUND";
    public static final String ON_ENTER_BACKGROUND      = "ON_ENTER_BACKGROUND";
    public static final String ON_BACK_PRESS            = "ON_BACK_PRESS";

    // 状态码常量
    public static final int CODE_FAIL   = 0;
    public static final int CODE_SUCC   = 1;
    /**
     * Cancel has the same value as fail (0), so the code alone does not tell a cancel apart from a
     * failure.
     */
    public static final int CODE_CANL   = 0;

    // 发送回调消息给unity3d层
    private static void unity3dSendMessage(final String msg) {
        GLog.info("send message to Unity3D, message data =" + msg.toString());
        // UnitySendMessage targets a GameObject by name and a method on it, passing the string as
        // the single argument.
        UnityPlayer.UnitySendMessage("Shell", "OnSdkCallback", msg);
    }

    /**
     * 回调方法
     *
     * @param type 必填 接口类型标记，如上定义
     * @param code 必填 结果码。成功 = CODE_SUCC = 1，失败 = CODE_FAIL = 0
     * @param obj 个性接口对象
     */
    public static void callback(String type, int code, Object obj) {
        try {
            // For callback(ACT_PAY, 1, "ok") the message is
            // {"type":"ACT_PAY","code":1,"data":"ok"}; a null obj leaves the "data" key out, since
            // JSONObject.put with a null value removes the mapping.
            JSONObject json = new JSONObject();
            json.put("type", type);
            json.put("code",  code);
            json.put("data",  obj);

            String msg = json.toString();
            unity3dSendMessage(msg);
        } catch (Throwable e) {
            e.printStackTrace();
            GLog.error(e.getMessage());
        }
    }

    public static void initSuccess(String info) {
        callback(INIT_SDK, CODE_SUCC, info);
    }

    public static void initFail(String info) {
        callback(INIT_SDK, CODE_FAIL, info);
    }

    public static void loginSuccess(String info) {
        callback(ACT_LOGIN, CODE_SUCC, info);
    }

    public static void loginFail(String info) {
        callback(ACT_LOGIN, CODE_FAIL, info);
    }

    public static void logoutSuccess(String info) {
        callback(ACT_LOGOUT, CODE_SUCC, info);
    }

    public static void logoutFail(String info) {
        callback(ACT_LOGOUT, CODE_FAIL, info);
    }

    public static void createRoleSuccess(String info) {
        callback(ACT_CREATEROLE, CODE_SUCC, info);
    }

    public static void createRoleFail(String info) {
        callback(ACT_CREATEROLE, CODE_FAIL, info);
    }

    public static void paySuccess(String info) {
        callback(ACT_PAY, CODE_SUCC, info);
    }

    public static void payFail(String info) {
        callback(ACT_PAY, CODE_FAIL, info);
    }

    /**
     * Sends CODE_FAIL under ACT_PAY, so Unity receives exactly what payFail would send.
     */
    public static void payCancel(String info) {
        callback(ACT_PAY, CODE_FAIL, info);
    }

    /**
     * Called from MainActivity.onLowMemory; it sends nothing to Unity.
     */
    public static void onLowMemory() {

    }
}
