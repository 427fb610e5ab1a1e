/*
 * Builds fully qualified class names of SDK adapter classes from one package root and short
 * per-SDK names. Push and share lookups return maps from short name to class name, and the
 * application list returns names in a fixed order. Callers can use these names to load the
 * adapters by reflection.
 */
package com.gallano.comsdk.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class AdapterConst {
    /**
     * Public and not final; changing it alters every name built afterward, but the short-name
     * arrays below hold the values read when the class was initialised.
     */
    public static String JOIN_ROOT = "com.gallano.comsdk";

    // SDK名称
    public static String UMeng = "umeng";
    public static String WeiXin = "weixin";
    public static String WeiBo = "weibo";
    public static String GeTui = "getui";
    public static String AppsFlyer = "appsflyer";

    // 第三方SDK配置
    // 推送
    private static String[] pushArr = new String[]{GeTui, UMeng};
    public static HashMap<String, String> getJoinPushImpl() {
        HashMap<String, String> impl = new HashMap<>();
        for (String push : pushArr) {
            // With "getui" this yields "com.gallano.comsdk.push.getui.JoinPushImpl"; a new HashMap
            // is built on each call.
            impl.put(push, String.format(JOIN_ROOT + ".push.%s.JoinPushImpl", push));
        }
        return impl;
    }

    // 分享
    private static String[] shareArr = new String[]{WeiBo, WeiXin};
    public static HashMap<String, String> getJoinShareImpl() {
        HashMap<String, String> impl = new HashMap<>();
        for (String share : shareArr) {
            impl.put(share, String.format(JOIN_ROOT + ".share.%s.JoinShareImpl", share));
        }
        return impl;
    }

    // Application初始化
    private static String[] others = new String[]{AppsFlyer};
    public static String[] getAppImpl() {
        ArrayList<String> impl = new ArrayList<>();
        // Order of the result: join, then shares (weibo, weixin), then pushes (getui, umeng), then
        // others (appsflyer), six names in total.
        impl.add(JOIN_ROOT + ".join.AppImpl");
        for (String share : shareArr) {
            impl.add(String.format(JOIN_ROOT + ".share.%s.AppImpl", share));
        }
        for (String push : pushArr) {
            impl.add(String.format(JOIN_ROOT + ".push.%s.AppImpl", push));
        }
        for (String other: others) {
            impl.add(String.format(JOIN_ROOT + ".others.%s.AppImpl", other));
        }
        return impl.toArray(new String[] {});
    }

    public static String getJoinMainImpl() {
        return JOIN_ROOT + ".join.JoinMainImpl";
    }
}
