/*
 * Hosts the Unity player and forwards each Android lifecycle, intent, permission and
 * activity-result callback to the SDKInterfaceAndroid singleton, always after the Unity base class
 * has handled it. onCreate runs in a fixed order: resource lookup is initialised, then the
 * bridge's onCreate runs, then the static context and activity are stored and initClient
 * initialises the bridge and then the client utility. Each resume schedules a delayed switch to
 * landscape. A pause while in multi-window mode becomes an immediate pause-resume pair on the base
 * class, and the bridge is not told about it.
 */
package com.gallano.comsdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.gallano.comsdk.bridge.SDKCallback;
import com.gallano.comsdk.bridge.SDKInterfaceAndroid;
import com.gallano.comsdk.join.App;
import com.gallano.comsdk.other.MResource;
import com.gallano.comsdk.utils.MCGClientUtil;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
    /**
     * Application context from App's activity, set in onCreateNormal; it stays null until the
     * first onCreate has run, and it is shared by every caller through the static field.
     */
    public static Context m_Context;
    /**
     * Points at the most recently created instance; a later onCreate overwrites it.
     */
    public static Activity m_Activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the bridge's onCreate and init, so resource lookups made after this point
        // come after MResource is initialised.
        MResource.init(this);
        SDKInterfaceAndroid.getInstance().onCreate(savedInstanceState);
        onCreateNormal(savedInstanceState);
    }

    private void onCreateNormal(Bundle savedInstanceState) {
        // Taken from App.getActivity() rather than from this activity, so App must already hold an
        // activity here or this line fails with a null dereference.
        m_Context = App.getActivity().getApplicationContext();
        m_Activity = this;
        initClient();
    }

    /**
     * The bridge is initialised before MCGClientUtil; both are singletons, so calling this again
     * reaches the same instances.
     */
    public void initClient() {
        SDKInterfaceAndroid.getInstance().init();
        MCGClientUtil.getInstance().init();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SDKCallback.onLowMemory();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    protected void onStart() {
        super.onStart();
        SDKInterfaceAndroid.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKInterfaceAndroid.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        SDKInterfaceAndroid.getInstance().onResume();
        checkAndChangeOrientation();
    }

    @Override
    public void onPause() {
        final boolean isMultiWindowMode;
        // isInMultiWindowMode exists only from API 24 (N); older devices are treated as never
        // being in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isMultiWindowMode = isInMultiWindowMode();
        } else {
            isMultiWindowMode = false;
        }
        if (isMultiWindowMode) {
            // The base class is paused and resumed straight away, and the early return skips the
            // bridge's onPause, so in split-screen the SDK layer only ever sees the activity as
            // running.
            super.onPause();
            super.onResume();
            return;
        }
        super.onPause();
        SDKInterfaceAndroid.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKInterfaceAndroid.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SDKInterfaceAndroid.getInstance().onDestroy();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SDKInterfaceAndroid.getInstance().onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKInterfaceAndroid.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKInterfaceAndroid.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        SDKInterfaceAndroid.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SDKInterfaceAndroid.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKInterfaceAndroid.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    // 延迟600毫秒后切换为横屏
    private void checkAndChangeOrientation() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The Handler was created in onResume on the main thread, so this runs there 600
                // ms later; several quick resumes queue several calls, and each one requests the
                // same orientation.
                changeOrientation();
            }
        }, 600);
    }

    // 改变横竖屏为横屏
    private void changeOrientation() {
        // Fixed landscape, not sensor landscape, so the screen does not flip to reverse landscape
        // when the device is rotated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
