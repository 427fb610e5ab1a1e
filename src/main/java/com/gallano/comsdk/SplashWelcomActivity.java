/*
 * Launch screen that gates the game on permissions: it shows the splash layout, asks
 * NeedPermissionMgr for permissions, and once they are held waits a configured delay before
 * opening MainActivity and finishing itself. Permission results and every resume are passed back
 * to the manager so it can re-check. A launch that only brings an existing task to the front
 * finishes at once.
 */
package com.gallano.comsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.gallano.comsdk.other.MResource;
import com.gallano.comsdk.other.NeedPermissionMgr;
import com.gallano.comsdk.utils.PermissionUtil;

public class SplashWelcomActivity extends Activity {
    private NeedPermissionMgr _needPermissionMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MResource.init(this);

        Intent intent = getIntent();
        // Set when the launcher reopens a task that already exists; finishing here returns the
        // user to the running game instead of showing the splash and starting MainActivity again.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        int layout = MResource.getLayoutByName("activity_splash_welcom");
        setContentView(layout);

        _needPermissionMgr = new NeedPermissionMgr();
        // startUnity runs only from this callback, so MainActivity is never started while the
        // manager still reports missing permissions.
        _needPermissionMgr.requestPermissions(this, new PermissionUtil.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                startUnity();
            }
        });
    }

    private void startUnity() {
        String splashTime = MResource.getStringByName("splash_millisecond");
        // The delay is read from a string resource; "2000" gives 2000 ms, while a non-numeric
        // value throws NumberFormatException here.
        long splashTimeS = Long.valueOf(splashTime);

        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setClass(SplashWelcomActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes the splash from the back stack, so pressing back in
                // MainActivity does not return to it.
                finish();
            }
        }, splashTimeS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Null when onCreate returned early for a brought-to-front launch.
        if (_needPermissionMgr != null) {
            _needPermissionMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_needPermissionMgr != null) {
            // Runs on every resume, including the first one straight after onCreate, so the
            // manager sees a call here before any result arrives.
            _needPermissionMgr.onActivityResult();
        }
    }
}
