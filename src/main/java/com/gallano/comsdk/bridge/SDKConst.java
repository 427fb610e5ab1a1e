/*
 * Key names for values passed between the game and the SDK layer, grouped as user, server, role,
 * platform, payment, agent, permission and share fields. Each key's string equals its constant
 * name. The exceptions are SHARE_WEIXIN and SHARE_WEIBO, which hold share type values rather than
 * key names.
 */
package com.gallano.comsdk.bridge;

public class SDKConst {

    /**
     * User identity keys.
     */
    public static final String FAMILY_NAME  = "FAMILY_NAME";
    public static final String USER_NAME    = "USER_NAME";
    public static final String UID          = "UID";

    /**
     * Server keys for the server the player is on.
     */
    public static final String SERVER_NAME = "SERVER_NAME";
    public static final String SERVER_ID   = "SERVER_ID";
    public static final String SERVER_TIME = "SERVER_TIME";

    /**
     * Role keys, used alongside the create-role, enter-game and level-up callbacks.
     */
    public static final String ROLE_NAME        = "ROLE_NAME";
    public static final String ROLE_ID          = "ROLE_ID";
    public static final String ROLE_LEVEL       = "ROLE_LEVEL";
    public static final String VIP_LEVEL        = "VIP_LEVEL";
    public static final String ROLE_CREATE_TIME = "ROLE_CREATE_TIME";

    /**
     * Platform keys.
     */
    public static final String PF_NAME  = "PF_NAME";
    public static final String PF_ID    = "PF_ID";

    /**
     * Payment order keys; the values under them are not checked or converted in this class.
     */
    public static final String PAY_BODY         = "PAY_BODY";
    public static final String PAY_SUBJECT      = "PAY_SUBJECT";
    public static final String PAY_GAME_MONEY   = "PAY_GAME_MONEY";
    public static final String PAY_TOTAL_FEE    = "PAY_TOTAL_FEE";
    public static final String PAY_PRODUCT_NAME = "PAY_PRODUCT_NAME";
    public static final String PAY_NOTIFY_URL   = "PAY_NOTIFY_URL";
    public static final String PAY_OUT_TRADE_NO = "PAY_OUT_TRADE_NO";
    public static final String PAY_PRODUCT_ID   = "PAY_PRODUCT_ID";
    public static final String PAY_ORDER_SIGN   = "PAY_ORDER_SIGN";
    public static final String PAY_EXTENSION_INFO   = "PAY_EXTENSION_INFO";

    /**
     * Agent keys, plus the flag key for a Tencent login.
     */
    public static final String AGENT_ID     = "AGENT_ID";
    public static final String AGENT_NAME   = "AGENT_NAME";
    public static final String LOGIN_TENCENT= "LOGIN_TENCENT";

    /**
     * Permission request keys: a request id, a pass flag and a list of permission names.
     */
    public static final String PERMISSION_REQUEST_ID    = "PERMISSION_REQUEST_ID";
    public static final String PERMISSION_REQUEST_PASS  = "PERMISSION_REQUEST_PASS";
    public static final String PERMISSION_NAME_LIST     = "PERMISSION_NAME_LIST";

    /**
     * Share request keys; SHARE_TYPE selects which share SDK handles the request.
     */
    public static final String SHARE_TYPE   = "SHARE_TYPE";
    public static final String SHARE_TITLE  = "SHARE_TITLE";
    public static final String SHARE_STR    = "SHARE_STR";
    public static final String SHARE_PATH   = "SHARE_PATH";
    /**
     * Equal to AdapterConst.WeiXin and AdapterConst.WeiBo, so a SHARE_TYPE set to one of these can
     * serve as a key into the map from getJoinShareImpl.
     */
    public static final String SHARE_WEIXIN = "weixin";
    public static final String SHARE_WEIBO  = "weibo";
}
