/*
 * Parses JSON strings into public static fields that hold the current user, role, server and
 * payment values. It also offers lenient getters that return a caller-supplied default when
 * org.json throws a JSONException. explanForMain and explanForPay each parse one object and pass
 * every field's current value as the default, so keys missing from the input keep their earlier
 * values. Both entry points write the same six user, role and server fields, so whichever runs
 * last decides those. All state is static and shared process-wide, and toStr renders it as one
 * multi-line string.
 */
package com.gallano.comsdk.join;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonStrData {

    /**
     * Throws NumberFormatException on null or non-numeric text; no default is applied here, unlike
     * the try* getters.
     */
    public static int toInt(String str) {
        return Integer.parseInt(str);
    }

    public static long toLong(String str) {
        return Long.parseLong(str);
    }

    /**
     * A null input is replaced by an empty string before parsing. Any JSONException is printed and
     * yields null, so callers must check the result before use.
     */
    public static JSONObject tryToJsonObj(String str) {
        if (str == null)
            str = "";
        JSONObject jsonObj = null;
        try {
            jsonObj = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Returns iValue unchanged when the key is missing or its value cannot be read as an int. Only
     * JSONException is caught, so jsonObj itself must be non-null.
     */
    public static int tryGetInt(JSONObject jsonObj, String name, int iValue) {
        try {
            iValue = jsonObj.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iValue;
    }

    /**
     * Same fallback rule as tryGetInt: a missing key or an unreadable value returns the strValue
     * passed in.
     */
    public static String tryGetString(JSONObject jsonObj, String name, String strValue) {
        try {
            strValue = jsonObj.getString(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strValue;
    }

    /**
     * Returns null, not an empty array, when the key is missing or is not an array. If an element
     * fails mid-loop, the partly filled array is returned, with the remaining slots left null.
     */
    public static String[] tryGetStringArr(JSONObject jsonObj, String arrName) {
        String[] arr = null;
        try {
            JSONArray jsonArr = null;
            jsonArr = jsonObj.getJSONArray(arrName);
            // The array is sized from the JSON array, so an empty JSON array gives a zero-length
            // result.
            arr = new String[jsonArr.length()];
            for (int i = 0; i < jsonArr.length(); i++) {
                arr[i] = jsonArr.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arr;
    }

    /**
     * Unlike tryGetStringArr, this never returns null. A missing key gives an empty list, and a
     * failing element stops the loop with the strings read so far.
     */
    public static ArrayList<String> tryGetStringList(JSONObject jsonObj, String name) {
        ArrayList<String> strList = new ArrayList<String>();
        try {
            JSONArray jsonArr = null;
            jsonArr = jsonObj.getJSONArray(name);
            for (int i = 0; i < jsonArr.length(); i++) {
                strList.add(jsonArr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strList;
    }

    /**
     * Filled by explanForMain, and the first six also by explanForPay. The empty and zero initial
     * values are what callers see until a parse supplies the key.
     */
    public static String userID = "";
    public static String userName = "";
    public static String roleID = "";
    public static String roleName = "";
    public static String serverID = "";
    public static String serverName = "";

    public static int agentID = 0;
    public static String agentName = "";
    public static int pfID = 0;
    public static String pfName = "";
    public static int roleLevel = 0;
    public static int vipLevel = 0;
    public static String familyName = "";
    public static int serverTime = 0;
    public static long serverTimeMilli = 0;
    public static int roleCreateTime = 0;
    public static long roleCreateTimeMilli = 0;

    /**
     * Malformed JSON is replaced by an empty object, so every field below keeps its previous value
     * instead of being reset.
     */
    public static void explanForMain(String json) {

        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        userID = tryGetString(jsonObj, "UID",userID);
        userName = tryGetString(jsonObj, "USER_NAME",userName);
        roleID = tryGetString(jsonObj, "ROLE_ID",roleID);
        roleName = tryGetString(jsonObj, "ROLE_NAME",roleName);
        serverID = tryGetString(jsonObj, "SERVER_ID",serverID);
        serverName = tryGetString(jsonObj, "SERVER_NAME",serverName);
        serverTime = tryGetInt(jsonObj, "SERVER_TIME",serverTime);
        // The 1000L literal makes the multiplication long, so a seconds value of 1,500,000,000
        // becomes 1,500,000,000,000 ms instead of overflowing int arithmetic.
        serverTimeMilli = serverTime * 1000L;
        roleCreateTime = tryGetInt(jsonObj, "ROLE_CREATE_TIME",roleCreateTime);
        roleCreateTimeMilli = roleCreateTime * 1000L;
        agentID = tryGetInt(jsonObj, "AGENT_ID",agentID);
        agentName = tryGetString(jsonObj, "AGENT_NAME",agentName);
        pfID = tryGetInt(jsonObj, "PF_ID",pfID);
        pfName = tryGetString(jsonObj, "PF_NAME",pfName);
        roleLevel = tryGetInt(jsonObj, "ROLE_LEVEL",roleLevel);
        vipLevel = tryGetInt(jsonObj, "VIP_LEVEL",vipLevel);
        familyName = tryGetString(jsonObj, "FAMILY_NAME",familyName);

    }

    /**
     * 付款序列化需要
     */
    public static int total_fee = 0;
    /**
     * Payment fields written only by explanForPay; they persist between calls like the fields
     * above.
     */
    public static int game_money = 0;
    public static String out_trade_no = "";
    public static String product_id = "";
    public static String product = "";
    public static String subject = "";
    public static String body = "";
    public static String extension_info = "";
    public static String notify_url = "";
    public static String order_sign = "";

    /**
     * Refreshes the shared user, role and server fields plus the payment fields. Times, agent,
     * platform, levels and family name are left as the last explanForMain set them.
     */
    public static void explanForPay(String json) {
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        userID = tryGetString(jsonObj, "UID",userID);
        userName = tryGetString(jsonObj, "USER_NAME",userName);
        roleID = tryGetString(jsonObj, "ROLE_ID",roleID);
        roleName = tryGetString(jsonObj, "ROLE_NAME",roleName);
        serverID = tryGetString(jsonObj, "SERVER_ID",serverID);
        serverName = tryGetString(jsonObj, "SERVER_NAME",serverName);
        total_fee = tryGetInt(jsonObj, "PAY_TOTAL_FEE", total_fee);
        game_money = tryGetInt(jsonObj, "PAY_GAME_MONEY", game_money);
        out_trade_no = tryGetString(jsonObj, "PAY_OUT_TRADE_NO", out_trade_no);
        subject = tryGetString(jsonObj, "PAY_SUBJECT", subject);
        product_id = tryGetString(jsonObj, "PAY_PRODUCT_ID", product_id);
        product = tryGetString(jsonObj, "PAY_PRODUCT_NAME", product);
        body = tryGetString(jsonObj, "PAY_BODY", body);
        extension_info = tryGetString(jsonObj, "PAY_EXTENSION_INFO", extension_info);
        notify_url = tryGetString(jsonObj, "PAY_NOTIFY_URL", notify_url);
        order_sign = tryGetString(jsonObj, "PAY_ORDER_SIGN", order_sign);
    }

    /**
     * Concatenates the current static values with a leading marker line; it has no side effects.
     */
    public static String toStr() {
        return ("------------------------------------.JsonStrData."
                + "\n.userID = " + userID
                + "\n.userName = " + userName
                + "\n.roleID = " + roleID
                + "\n.roleName = " + roleName
                + "\n.serverID = " + serverID
                + "\n.serverName = " + serverName
                + "\n.agentID = " + agentID
                + "\n.agentName = " + agentName
                + "\n.pfID = " + pfID
                + "\n.pfName = " + pfName
                + "\n.roleLevel = " + roleLevel
                + "\n.vipLevel = " + vipLevel
                + "\n.familyName = " + familyName
                + "\n.serverTime = " + serverTime
                + "\n.serverTimeMilli = " + serverTimeMilli
                + "\n.total_fee = " + total_fee
                + "\n.game_money = " + game_money
                + "\n.out_trade_no = " + out_trade_no
                + "\n.product_id = " + product_id
                + "\n.product = " + product
                + "\n.subject = " + subject
                + "\n.body = " + body
                + "\n.extension_info = " + extension_info
                + "\n.notify_url = " + notify_url
                + "\n.order_sign = " + order_sign
        );
    }

}
