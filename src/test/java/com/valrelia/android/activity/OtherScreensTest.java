package com.valrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.callbacklistener.ExitCallbackListener;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.ResetPwSwitchStore;
import com.valrelia.android.model.TouristLoginStore;
import com.valrelia.android.model.TouristUserParceable;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.standin.AccountRoutes;
import com.valrelia.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The tourist, reset-password, exit, point and register screens, driven as the user would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    private static final String TEL = "0912345678";

    private Application app;
    private Activity game;
    private StandInServer server;
    private final int pid = Process.myPid();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIn.start(app);
        // the licence switch off: these screens come after the guest login, which the login screens' tests cover
        server.account.switches.put("find_password_url", server.url() + "/reset").put("user_agreement_state", "0");
        Field instance = ValreLia.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValreLia.initialize(false, game, "1", "app-key", "client", "secret", null);
        // the reset-password and agreement switches arrive from the stand-in
        waitFor(() -> (server.url() + "/reset").equals(new ResetPwSwitchStore(app).getSwitchUrl()));
        SdkActivityHelper.results.clear();
        SdkActivityHelper.waitLocks.put(pid, pid);
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    @Test
    public void guestLoginOpensTouristWelcomeAndEnterReturnsTheLogin() throws Exception {
        TouristActivity tourist = guestLogin();
        TouristUserParceable user = new TouristLoginStore(app).getTouristUser();
        assertEquals(user.nickname, text(tourist, ViewIds.touristName));

        tourist.findViewById(ViewIds.idTouristEnter).performClick();

        JSONObject result = result();
        assertEquals("1", result.getString("result"));
        assertEquals(String.valueOf(user.uid), result.getString("uid"));
        assertEquals(user.access_token, result.getString("access_token"));
        assertNotNull(server.account.userOf(user.access_token));
        assertTrue(tourist.isFinishing());
    }

    @Test
    public void switchAccountLogsTheTouristOutAndOpensTheLogin() throws Exception {
        TouristActivity tourist = guestLogin();

        tourist.findViewById(ViewIds.idTouristSwitch).performClick();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login_RegActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("intent"));
        assertFalse(new TouristLoginStore(app).getTouristUser().is_login);
        assertTrue(tourist.isFinishing());
    }

    @Test
    public void upgradeBindsAPhoneAccountAndOpensItsLogin() throws Exception {
        TouristActivity tourist = guestLogin();
        String touristKey = new TouristLoginStore(app).getTouristUser().access_token;
        fillBindForm(tourist);
        type(tourist, ViewIds.editCaptchaBind, server.account.smsCode(TEL));

        tourist.findViewById(ViewIds.submitBind).performClick();
        waitFor(() -> tourist.findViewById(ViewIds.touristPointLayout).getVisibility() == View.VISIBLE);

        AccountRoutes.User bound = server.account.userOf(touristKey);
        assertEquals(TEL, bound.tel);
        assertFalse(bound.guest);
        assertNull(new TouristLoginStore(app).getTouristUser().access_token);
        tourist.findViewById(ViewIds.loginPointDetermine).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login_RegActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("tourist_bind", login.getStringExtra("intent"));
        assertEquals(TEL, login.getStringExtra("username"));
        assertEquals("secret99", login.getStringExtra("password"));
    }

    @Test
    public void upgradeWithAWrongSmsCodeKeepsTheTourist() throws Exception {
        TouristActivity tourist = guestLogin();
        fillBindForm(tourist);
        String wrong = server.account.smsCode(TEL).equals("123456") ? "654321" : "123456";
        type(tourist, ViewIds.editCaptchaBind, wrong);

        int toasts = ShadowToast.shownToastCount();
        tourist.findViewById(ViewIds.submitBind).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);

        assertEquals(View.VISIBLE, tourist.findViewById(ViewIds.touristBindLayout).getVisibility());
        assertEquals(View.GONE, tourist.findViewById(ViewIds.touristPointLayout).getVisibility());
        assertNotNull(new TouristLoginStore(app).getTouristUser().access_token);
        assertNull(server.account.users.values().stream().filter(u -> TEL.equals(u.tel)).findAny().orElse(null));
    }

    @Test
    public void upgradeFormRefusesAnEmptySmsCodeThenAShortPassword() throws Exception {
        TouristActivity tourist = guestLogin();
        fillBindForm(tourist);

        tourist.findViewById(ViewIds.submitBind).performClick();
        assertEquals(app.getString(StringIds.pleaseInputVerificationCode), ShadowToast.getTextOfLatestToast());
        type(tourist, ViewIds.editCaptchaBind, server.account.smsCode(TEL));
        type(tourist, ViewIds.editPasswordBind, "abc");
        tourist.findViewById(ViewIds.submitBind).performClick();
        assertEquals(app.getString(StringIds.passwordFormatErrorPleaseInputAgain), ShadowToast.getTextOfLatestToast());

        assertTrue(server.requestsTo("/api/client/tourist.bind").isEmpty());
    }

    @Test
    public void realNameAfterAnUpgradeIsGivenToTheBoundAccount() throws Exception {
        server.account.realNameRequired = true;
        new SdkActivityHelper(game).initSdk();
        waitFor(() -> HostConfig.getInstance().isConfigUpdated());
        TouristActivity tourist = guestLogin();
        long uid = new TouristLoginStore(app).getTouristUser().uid;
        fillBindForm(tourist);
        type(tourist, ViewIds.editCaptchaBind, server.account.smsCode(TEL));
        tourist.findViewById(ViewIds.submitBind).performClick();
        waitFor(() -> tourist.findViewById(ViewIds.touristAuthLayout).getVisibility() == View.VISIBLE);

        type(tourist, ViewIds.editAuthenticationName, "Wang");
        type(tourist, ViewIds.editAuthenticationIdNumber, "11010519491231002X");
        tourist.findViewById(ViewIds.authenticationSubmit).performClick();

        waitFor(() -> tourist.findViewById(ViewIds.authSuccessLayout).getVisibility() == View.VISIBLE);
        assertEquals("11010519491231002X", server.account.users.get(uid).idCard);
        assertEquals(TEL, server.account.users.get(uid).tel);
    }

    @Test
    public void aFurtherSmsCodeAsksForTheImageCaptcha() throws Exception {
        TouristActivity tourist = guestLogin();
        fillBindForm(tourist);
        String first = server.account.smsCode(TEL);

        tourist.findViewById(ViewIds.idBindObtain).performClick();
        waitFor(() -> tourist.findViewById(ViewIds.touristCaptchaLayout).getVisibility() == View.VISIBLE
                && server.account.captchaText != null);
        type(tourist, ViewIds.captchaEdit, server.account.captchaText.toLowerCase());
        tourist.findViewById(ViewIds.captchaLogin).performClick();
        waitFor(() -> tourist.findViewById(ViewIds.touristBindLayout).getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, tourist.findViewById(ViewIds.touristCaptchaLayout).getVisibility());
        assertFalse(first.equals(server.account.smsCode(TEL)));
    }

    @Test
    public void resetPasswordPageBridgesAlertAndClose() throws Exception {
        new SdkActivityHelper(game).startResetPassword(pid, "someone", "pw");
        ResetPasswordActivity page = launch(ResetPasswordActivity.class);
        WebView web = page.findViewById(ViewIds.resetPwWv);
        assertEquals(server.url() + "/reset", shadowOf(web).getLastLoadedUrl());

        Object bridge = shadowOf(web).getJavascriptInterface("BiliGameSdk");
        // the page calls the bridge on the WebView's own thread
        Throwable[] thrown = new Throwable[1];
        Thread js = new Thread(() -> {
            try {
                bridge.getClass().getMethod("Alert", String.class).invoke(bridge, "code sent");
            } catch (Throwable e) {
                thrown[0] = e;
            }
        });
        js.start();
        js.join();
        assertNull(thrown[0]);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("code sent", shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());

        bridge.getClass().getMethod("Close").invoke(bridge);
        assertTrue(page.isFinishing());
        // back to the login screen, which the game's login call still waits on
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login_RegActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("someone", login.getStringExtra("username"));
    }

    @Test
    public void resetPasswordLoadErrorOffersRetry() throws Exception {
        new SdkActivityHelper(game).startResetPassword(pid, "someone", "pw");
        ResetPasswordActivity page = launch(ResetPasswordActivity.class);
        WebView web = page.findViewById(ViewIds.resetPwWv);

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", server.url() + "/reset");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(ViewIds.customDialogRetry).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void exitScreenConfirmsAndCallsOnExit() throws Exception {
        final CountDownLatch exited = new CountDownLatch(1);
        ValreLia.getInstance().exit(new ExitCallbackListener() {
            @Override
            public void onExit() {
                exited.countDown();
            }
        });
        ExitActivity exit = waitLaunch(ExitActivity.class);
        waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.WAITING
                && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("exitGame"))));

        exit.findViewById(ViewIds.idGameoutOut).performClick();

        assertTrue(exited.await(5, TimeUnit.SECONDS));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void pointScreenReturnsItsResult() throws Exception {
        PointActivity point = Robolectric.buildActivity(PointActivity.class, intent(PointActivity.class, "point")).setup().get();

        point.findViewById(ViewIds.idPointDetermine).performClick();

        assertEquals("1", result().getString("result"));
        assertTrue(point.isFinishing());
    }

    @Test
    public void registerScreenReturnsTheCancel() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class, "register")).setup().get();

        register.onBackPressed();

        JSONObject result = result();
        assertEquals(-1, result.getInt("result"));
        assertEquals(6001, result.getInt("error_code"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerScreenReturnsTheServersErrorOrTheNewAccount() throws Exception {
        RegisterActivity refused = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class, "register")).setup().get();
        type(refused, ViewIds.editUsernameReg, TEL);
        refused.findViewById(ViewIds.idRegisterObtain).performClick();
        waitFor(() -> server.account.smsCode(TEL) != null);
        String code = server.account.smsCode(TEL);
        submitRegistration(refused, code.equals("123456") ? "654321" : "123456");
        JSONObject error = result();
        assertEquals(-1, error.getInt("result"));
        assertEquals(700004, error.getInt("error_code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class, "register")).setup().get();
        type(register, ViewIds.editUsernameReg, TEL);
        submitRegistration(register, code);

        JSONObject created = result();
        assertEquals(1, created.getInt("result"));
        assertEquals(TEL, server.account.users.get(Long.valueOf(created.getString("uid"))).tel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void registerCodeShowsTheFormAndAFurtherCodeAsksForTheCaptcha() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class, "register")).setup().get();
        type(register, ViewIds.editUsernameReg, TEL);
        register.findViewById(ViewIds.idRegBtnNext).performClick();
        waitFor(() -> register.findViewById(ViewIds.submitReg).isShown());
        assertTrue(register.findViewById(ViewIds.editNicenameReg).isShown());
        assertTrue(register.findViewById(ViewIds.editCaptcha).isShown());
        String first = server.account.smsCode(TEL);

        register.findViewById(ViewIds.idRegisterObtain).performClick();
        waitFor(() -> register.findViewById(ViewIds.captchaLayout).isShown() && server.account.captchaText != null);
        type(register, ViewIds.captchaEdit, "wrong");
        register.findViewById(ViewIds.captchaLogin).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && server.account.captchaText != null);
        type(register, ViewIds.captchaEdit, server.account.captchaText.toLowerCase());
        register.findViewById(ViewIds.captchaLogin).performClick();

        waitFor(() -> !register.findViewById(ViewIds.captchaLayout).isShown());
        assertTrue(register.findViewById(ViewIds.submitReg).isShown());
        assertTrue(register.findViewById(ViewIds.editCaptcha).isShown());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(first.equals(server.account.smsCode(TEL)));
    }

    @Test
    public void registerAreaPickerSetsTheChosenArea() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                intent(RegisterActivity.class, "register")).setup().get();

        register.findViewById(ViewIds.idRegAreaRl).performClick();
        PopupWindow picker = shadowOf(app).getLatestPopupWindow();
        ListView areas = picker.getContentView().findViewById(ViewIds.idUsernameList);
        assertEquals(CountryCodeTable.countries.size(), areas.getAdapter().getCount());
        shadowOf(areas).performItemClick(1);

        assertEquals(CountryCodeTable.countries.get(1).getDisplayText(), text(register, ViewIds.idRegAreaName));
        assertEquals(1, CountryCodeTable.lastCountryId);
        assertFalse(picker.isShowing());
        CountryCodeTable.lastCountryId = 0;
    }

    /**
     * The login screen, as the SDK opens it, and its guest button: that login returns at once. The next login
     * finds the stored tourist and welcomes it; returns the tourist welcome.
     */
    private TouristActivity guestLogin() throws Exception {
        new SdkActivityHelper(game).startLogin(pid);
        launch(Login_RegActivity.class).findViewById(ViewIds.textviewLoginTouristLogin).performClick();
        waitFor(() -> SdkActivityHelper.results.get(pid) != null);
        SdkActivityHelper.results.clear();
        new SdkActivityHelper(game).startLogin(pid);
        launch(Login_RegActivity.class);
        TouristActivity tourist = waitLaunch(TouristActivity.class);
        assertEquals(View.VISIBLE, tourist.findViewById(ViewIds.touristWelLayout).getVisibility());
        return tourist;
    }

    /** Upgrade, phone number, SMS code sent, password, agreement ticked. */
    private void fillBindForm(TouristActivity tourist) throws Exception {
        tourist.findViewById(ViewIds.idTouristWelUp).performClick();
        assertEquals(View.VISIBLE, tourist.findViewById(ViewIds.touristBindLayout).getVisibility());
        type(tourist, ViewIds.editUsernameBind, TEL);
        tourist.findViewById(ViewIds.idBindObtain).performClick();
        // the code is sent and the countdown runs on the button
        waitFor(() -> text(tourist, ViewIds.idBindObtain).matches("\\d+"));
        assertNotNull(server.account.smsCode(TEL));
        type(tourist, ViewIds.editPasswordBind, "secret99");
        tourist.findViewById(ViewIds.idCheckboxAgreeCustom).performClick();
    }

    /** Nickname, SMS code and password, then submit; waits until the screen has returned its result. */
    private void submitRegistration(RegisterActivity register, String code) throws Exception {
        type(register, ViewIds.editNicenameReg, "Nick");
        type(register, ViewIds.editCaptcha, code);
        type(register, ViewIds.editPasswordReg, "secret99");
        register.findViewById(ViewIds.submitReg).performClick();
        waitFor(register::isFinishing);
    }

    private Intent intent(Class<?> screen, String kind) {
        Bundle extras = new Bundle();
        extras.putString("intent", kind);
        extras.putInt("CallingPid", pid);
        return new Intent(app, screen).putExtras(extras);
    }

    private JSONObject result() throws Exception {
        return new JSONObject((String) SdkActivityHelper.results.get(pid));
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T launch(Class<T> screen) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private <T extends Activity> T waitLaunch(Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Runs the main looper until the background work the screens started has come back. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
