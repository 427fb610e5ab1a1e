package com.gallano.comsdk;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.gallano.comsdk.other.MResource;
import com.gallano.comsdk.other.NeedPermissionMgr;
import com.gallano.comsdk.utils.DialogUtils;
import com.gallano.comsdk.utils.GLog;
import com.gallano.comsdk.utils.PermissionUtil;

/**
 * Splash variant that checks permissions itself and shows an explanation dialog before asking. It
 * never opens MainActivity on a device that isEmulator flags.
 */
public class SplashWelcomActivity2 extends Activity {
    private NeedPermissionMgr _needPermissionMgr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MResource.init(this);

        Intent intent = getIntent();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        int layout = MResource.getLayoutByName("activity_splash_welcom");
        setContentView(layout);

        _needPermissionMgr = new NeedPermissionMgr();
        // Registers startUnity as the success callback; the check and the request are made below.
        _needPermissionMgr.setCallBack(this, new PermissionUtil.PermissionRequestSuccessCallBack() {
            @Override
            public void onHasPermission() {
                startUnity();
            }
        });

        // When the permissions are already held, the dialog is skipped and the splash starts at
        // once.
        if (PermissionUtil.checkHasPermissions(this, NeedPermissionMgr.PERMISSIONS)) {
            startUnity();
        } else {
            _needPermissionMgr.showFirstExplainDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request is sent only after a click in the explanation dialog. Its result
                    // comes back through onRequestPermissionsResult with
                    // NeedPermissionMgr.REQUEST_CODE_PERMISSIONS.
                    PermissionUtil.requestMorePermissions(SplashWelcomActivity2.this, NeedPermissionMgr.PERMISSIONS, NeedPermissionMgr.REQUEST_CODE_PERMISSIONS);
                }
            });
        }
    }

    private void startUnity() {
        String splashTime = MResource.getStringByName("splash_millisecond");
        // Same rule as the other splash: an integer string in milliseconds, or Long.valueOf
        // throws.
        long splashTimeS = Long.valueOf(splashTime);

        final Activity sAppActivity = this;
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // isEmulator is evaluated twice, once for this log and once for the branch below.
                GLog.debug("isEmulator() = " + isEmulator(sAppActivity));
                if (isEmulator(sAppActivity)) {
                    String title = "提示";
                    String message = "運行錯誤，錯誤代碼【2100】";
                    String ok = "退出";
                    // The dialog's only button finishes this activity, so MainActivity is never
                    // started on this path.
                    DialogUtils.showAlert(sAppActivity, title, message, ok,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            }, null, null, false);
                    // Returning here leaves the splash open behind the dialog.
                    return;
                }

                Intent intent = new Intent();
                intent.setClass(SplashWelcomActivity2.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, splashTimeS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (_needPermissionMgr != null) {
            _needPermissionMgr.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (_needPermissionMgr != null) {
            _needPermissionMgr.onActivityResult();
        }
    }

    // 检测是否运行在模拟器上
    public static boolean isEmulator(Activity sAppActivity) {
        // passesDialerCheck is true when some app handles ACTION_DIAL for a tel: URI, or when the
        // device has no telephony feature at all. A telephony device with no dialer therefore
        // counts as an emulator.
        Intent intentSim = new Intent();
        intentSim.setData(Uri.parse("tel:12345678910"));
        intentSim.setAction(Intent.ACTION_DIAL);
        boolean passesDialerCheck = (intentSim.resolveActivity(sAppActivity.getPackageManager()) != null)
                || !sAppActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
        boolean noBluetooth = hasNotBlueTooth();
        // Any single match counts as an emulator. From API 26 (O), Build.SERIAL reads "unknown"
        // without extra permission, so "unknown" is treated as a sign only below O.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.toLowerCase().contains("vbox")
                || Build.FINGERPRINT.toLowerCase().contains("test-keys")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.SERIAL.equalsIgnoreCase("unknown"))
                || Build.SERIAL.equalsIgnoreCase("android")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || ((TelephonyManager) sAppActivity.getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName().toLowerCase().equals("android")
                || !passesDialerCheck || noBluetooth;
    }

    public static boolean hasNotBlueTooth() {
        return false;
    }
}
