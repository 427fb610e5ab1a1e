package com.gallano.comsdk.join;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.gallano.comsdk.bridge.AdapterConst;
import com.gallano.comsdk.utils.GLog;
import com.unity3d.player.UnityPlayerActivity;

// Application：保存Unity的MainActivity，并执行各个SDK的Application初始化
public class App extends Application {

    private static App _instance;
    private static Activity _activity;

    // Unity的MainActivity（权限申请的结果只回到它）
    public static Activity getActivity() {
        return _activity;
    }

    public static Context getContext() {
        return _instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof UnityPlayerActivity) {
                    _activity = activity;
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });

        for (String name : AdapterConst.getAppImpl()) {
            try {
                AppImplBase impl = (AppImplBase) Class.forName(name).newInstance();
                impl.onCreate(this);
                GLog.info(String.format("[Application]有子类：%s", name));
            } catch (Throwable e) {
            }
        }
    }
}
