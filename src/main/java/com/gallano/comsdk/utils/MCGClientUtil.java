package com.gallano.comsdk.utils;

import android.app.Activity;

import com.gallano.comsdk.join.App;

// 游戏客户端安装包（从系统安装界面返回后重试安装）
public class MCGClientUtil {

    public static final int INSTALL_REQUEST_CODE = 10086;

    private static MCGClientUtil _instance;

    public static MCGClientUtil getInstance() {
        if (_instance == null) {
            _instance = new MCGClientUtil();
        }
        return _instance;
    }

    private Activity _activity;

    public void init() {
        _activity = App.getActivity();
    }

    // 这里没有发起安装的入口（Unity也没有对应的act），所以没有需要重试的安装
    public void reTryInstallProcess() {
        GLog.info("MCGClientUtil.reTryInstallProcess: no install pending, activity = " + _activity);
    }
}
