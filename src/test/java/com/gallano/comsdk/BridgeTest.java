package com.gallano.comsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.os.Looper;
import android.view.WindowManager;

import com.gallano.comsdk.bridge.SDKInterfaceAndroid;
import com.gallano.comsdk.join.App;
import com.gallano.comsdk.other.NeedPermissionMgr;
import com.gallano.comsdk.utils.DialogUtils;
import com.unity3d.player.UnityPlayer;
import com.valrelia.android.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    @After
    public void tearDown() {
        StandIn.stop(StartExample.server);
    }

    @Test
    public void startReachesMainActivityWithTheBridge() throws Exception {
        MainActivity main = StartExample.start();
        assertSame(main, App.getActivity());
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        assertFalse(main.isFinishing());
        assertEquals(1, StartExample.callback("INIT_SDK").getInt("code"));
    }

    @Test
    public void permissionQueriesAnswerGrantedAndMissing() throws Exception {
        StartExample.start();
        String granted = "{\"PERMISSION_NAME_LIST\":[\"" + Manifest.permission.READ_PHONE_STATE + "\"]}";
        String mixed = "{\"PERMISSION_NAME_LIST\":[\"" + Manifest.permission.READ_PHONE_STATE + "\",\""
                + Manifest.permission.CAMERA + "\"]}";
        SDKInterfaceAndroid bridge = SDKInterfaceAndroid.getInstance();

        assertTrue(bridge.GetBool("GET_HAS_PERMISSION", granted));
        assertFalse(bridge.GetBool("GET_HAS_PERMISSION", mixed));
        assertEquals("[]", bridge.GetString("GET_NOT_HAS_PERMISSION", granted));
        assertEquals("[" + Manifest.permission.CAMERA + "]", bridge.GetString("GET_NOT_HAS_PERMISSION", mixed));
    }

    @Test
    public void shareWithoutChannelAnswersCodeZero() throws Exception {
        StartExample.start();
        StartExample.step("DoAction ACT_SHARE {\"SHARE_TYPE\":\"weixin\",\"SHARE_TITLE\":\"t\",\"SHARE_STR\":\"s\",\"SHARE_PATH\":\"\"}");
        assertEquals(0, StartExample.callback("ACT_SHARE").getInt("code"));
    }

    @Test
    public void emulatorGateStopsSplash2() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:9/PSR1.180720.075/5124027:user/release-keys");
        assertNull(runSplash2());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().contains("2100"));
    }

    @Test
    public void realTabletAndPhoneOnAndroid8PassTheEmulatorGate() {
        // Android 8+ reads the serial as "unknown"; a tablet has neither telephony nor a dialer
        assertEquals(MainActivity.class.getName(), runSplash2().getComponent().getClassName());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity");
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(pm).addActivityIfNotPresent(dialer);
        shadowOf(pm).addIntentFilterForActivity(dialer, dial);
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        assertEquals(MainActivity.class.getName(), runSplash2().getComponent().getClassName());
    }

    private static Intent runSplash2() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(SplashWelcomActivity2.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void permissionRefusedForGoodIsAnsweredOnce() throws Exception {
        MainActivity main = StartExample.start();
        Application app = RuntimeEnvironment.getApplication();
        String camera = "{\"PERMISSION_REQUEST_ID\":\"cam\",\"PERMISSION_NAME_LIST\":[\""
                + Manifest.permission.CAMERA + "\"]}";
        int from = UnityPlayer.received.size();
        // refused for good, then the settings dialog is cancelled
        SDKInterfaceAndroid.getInstance().DoAction("ACT_REQUEST_PERMISSION", camera);
        StartExample.answerPermissions(main, false);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // asked again, off to the app's settings, where the user grants it
        SDKInterfaceAndroid.getInstance().DoAction("ACT_REQUEST_PERMISSION", camera);
        StartExample.answerPermissions(main, false);
        clickPositive();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        StartExample.screens.get(0).pause().resume();
        StartExample.settle(null);

        List<Integer> passes = new ArrayList<>();
        for (String message : UnityPlayer.received.subList(from, UnityPlayer.received.size())) {
            JSONObject callback = new JSONObject(message);
            if ("ACT_REQUEST_PERMISSION".equals(callback.getString("type"))) {
                passes.add(new JSONObject(callback.getString("data")).getInt("PERMISSION_REQUEST_PASS"));
            }
        }
        assertEquals("[0, 1]", passes.toString());
    }

    @Test
    public void alertWithoutActivityTakesTheOverlayWindowOnAndroid8() {
        AlertDialog prompt = DialogUtils.showPrompt(RuntimeEnvironment.getApplication(), "x");
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, prompt.getWindow().getAttributes().type);
    }

    @Test
    public void permissionsRefusedForGoodEndTheGameAfterTheSettingsScreen() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SplashWelcomActivity> controller = Robolectric.buildActivity(SplashWelcomActivity.class).setup();
        SplashWelcomActivity splash = controller.get();

        // turned down once: explained, then asked again
        for (String permission : NeedPermissionMgr.PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        StartExample.answerPermissions(splash, false);
        clickPositive();
        // refused for good: off to the app's settings; back without them, the game ends
        for (String permission : NeedPermissionMgr.PERMISSIONS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
        }
        StartExample.answerPermissions(splash, false);
        clickPositive();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        controller.pause().resume();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("退出"));
        clickPositive();
        assertTrue(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    private static void clickPositive() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
