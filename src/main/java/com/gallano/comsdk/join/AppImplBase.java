package com.gallano.comsdk.join;

import android.app.Application;

// 各个SDK在Application.onCreate中的初始化（AdapterConst.getAppImpl）
public class AppImplBase {

    protected Application application;

    public void onCreate(Application application) {
        this.application = application;
    }
}
