package com.valrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.api.HostConfig;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UNamePwdMapStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.CountryCodeTable;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.android.utils.SdkUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The notice, login / register, welcome and agreement screens, driven as the user would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private static final String TEL = "0912345678";

    private Application app;
    private StandInServer server;

    /** What login's (or register's) listener received. */
    static class Outcome implements CallbackListener {
        volatile Bundle success;
        volatile ValreLiaError failure;

        @Override
        public void onSuccess(Bundle data) {
            success = data;
        }

        @Override
        public void onFailed(ValreLiaError error) {
            failure = error;
        }

        @Override
        public void onError(ValreLiaError error) {
            failure = error;
        }

        boolean done() {
            return success != null || failure != null;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIn.start(app);
        Field instance = ValreLia.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValreLia.initialize(false, game, "1", "app-key", "client", "secret", null);
        waitFor(() -> (server.url() + "/agreement").equals(SdkUtils.getAgreementUrl(app)));
        // the start-up's config fetch (an AsyncTask) is over
        CountDownLatch settled = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(settled::countDown);
        assertTrue(settled.await(10, TimeUnit.SECONDS));
        SdkActivityHelper.results.clear();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the start-up opened
        }
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    @Test
    public void noticeShowsItsTextThenOpensTheLogin() throws Exception {
        server.account.notice.put("has_notice", 1).put("type", 1).put("content", "maintenance at noon");
        login();
        NoticeActivity notice = next(NoticeActivity.class);
        waitFor(() -> notice.findViewById(ViewIds.idNoticeContent).getVisibility() == View.VISIBLE);
        assertEquals("maintenance at noon", text(notice, ViewIds.idNoticeContent));

        notice.findViewById(ViewIds.idNoticeBtn).performClick();

        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(Login_RegActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("intent"));
        assertTrue(notice.isFinishing());
    }

    @Test
    public void noticeShowsItsImage() throws Exception {
        server.account.notice.put("has_notice", 1).put("type", 2).put("image_url", server.url() + "/face.png");
        login();
        NoticeActivity notice = next(NoticeActivity.class);

        waitFor(() -> !server.requestsTo("/face.png").isEmpty());
        assertEquals(View.VISIBLE, notice.findViewById(ViewIds.idNoticeImg).getVisibility());
        assertEquals(View.VISIBLE, notice.findViewById(ViewIds.idNoticeLayout).getVisibility());
    }

    @Test
    public void noticeWithLoginClosedFailsTheLogin() throws Exception {
        server.account.notice.put("open_login", 0).put("has_notice", 1).put("type", 1).put("content", "closed");
        Outcome outcome = login();
        NoticeActivity notice = next(NoticeActivity.class);
        waitFor(() -> notice.findViewById(ViewIds.idNoticeContent).getVisibility() == View.VISIBLE);

        notice.findViewById(ViewIds.idNoticeBtn).performClick();

        waitFor(outcome::done);
        assertEquals(91001, outcome.failure.getErrorCode());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void passwordLoginReturnsTheAccountToTheListener() throws Exception {
        AccountRoutes.User user = server.account.addUser("player1", "secret99");
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();
        type(screen, ViewIds.editUsernameLogin, "player1");
        type(screen, ViewIds.editPasswordLogin, "secret99");

        screen.findViewById(ViewIds.buttonLogin).performClick();

        waitFor(outcome::done);
        assertEquals(String.valueOf(user.uid), outcome.success.getString("uid"));
        assertEquals(user.uid, server.account.userOf(outcome.success.getString("access_token")).uid);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStays() throws Exception {
        server.account.addUser("player1", "secret99");
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();
        type(screen, ViewIds.editUsernameLogin, "player1");
        type(screen, ViewIds.editPasswordLogin, "wrong999");

        screen.findViewById(ViewIds.buttonLogin).performClick();

        waitFor(() -> ValreLiaExceptionCode.getErrorMessage(500002).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(outcome.done());
        assertFalse(screen.isFinishing());
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.loginLayout).getVisibility());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();

        screen.findViewById(ViewIds.buttonLogin).performClick();
        assertEquals(app.getString(StringIds.pleaseInputUsername), ShadowToast.getTextOfLatestToast());
        type(screen, ViewIds.editUsernameLogin, "player1");
        screen.findViewById(ViewIds.buttonLogin).performClick();
        assertEquals(app.getString(StringIds.pleaseInputPassword), ShadowToast.getTextOfLatestToast());

        assertTrue(server.requestsTo("/api/client/login").isEmpty());
    }

    @Test
    public void notActivatedAccountIsActivatedWithTheSmsCode() throws Exception {
        AccountRoutes.User user = server.account.addUser("player1", "secret99");
        user.tel = TEL;
        user.activated = false;
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();
        type(screen, ViewIds.editUsernameLogin, "player1");
        type(screen, ViewIds.editPasswordLogin, "secret99");

        screen.findViewById(ViewIds.buttonLogin).performClick();
        waitFor(() -> screen.findViewById(ViewIds.activateLayout).getVisibility() == View.VISIBLE);
        type(screen, ViewIds.editActivate, server.account.smsCode(TEL));
        screen.findViewById(ViewIds.buttonActivate).performClick();

        waitFor(outcome::done);
        assertTrue(user.activated);
        assertEquals(String.valueOf(user.uid), outcome.success.getString("uid"));
    }

    @Test
    public void autoLoginWithTheStoredTokenWelcomesAndReturnsUidAndToken() throws Exception {
        AccountRoutes.User user = passwordLogin();
        Outcome outcome = login();
        next(NoticeActivity.class);
        Login_RegActivity screen = next(Login_RegActivity.class);
        assertEquals(View.GONE, screen.findViewById(ViewIds.loginMain).getVisibility());

        WelcomeActivity welcome = next(WelcomeActivity.class);
        assertEquals("player1", text(welcome, ViewIds.idWelcomeName));
        waitFor(outcome::done);
        assertEquals(String.valueOf(user.uid), outcome.success.getString("uid"));
        assertEquals(user.uid, server.account.userOf(outcome.success.getString("access_token")).uid);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void autoLoginThatCannotReachTheServerSaysSo() throws Exception {
        passwordLogin();
        LoginStore store = new LoginStore(app);
        UserParcelable stored = store.getUser();
        stored.expire_in = 0;
        store.saveUser(stored);
        server.route("/api/client/session.renew", r -> {
            throw new IOException("network down");
        });
        Outcome outcome = login();

        Login_RegActivity screen = loginScreen();

        String expected = app.getString(StringIds.loginFailed) + app.getString(StringIds.pleaseCheckNet);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.loginLayout).getVisibility());
        assertFalse(outcome.done());
    }

    @Test
    public void welcomeWithoutALoginAnswersTheCallerAndCloses() throws Exception {
        int pid = android.os.Process.myPid();
        SdkActivityHelper.waitLocks.put(pid, pid);
        Intent intent = new Intent(app, WelcomeActivity.class).putExtra("intent", "welcome").putExtra("CallingPid", pid);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, intent).setup().get();

        welcome.onBackPressed();

        assertEquals(3002, new JSONObject((String) SdkActivityHelper.results.get(pid)).getInt("error_code"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void welcomeSwitchAccountLogsOutAndOpensAnEmptyLogin() throws Exception {
        passwordLogin();
        Outcome outcome = login();
        next(NoticeActivity.class);
        next(Login_RegActivity.class);
        WelcomeActivity welcome = next(WelcomeActivity.class);

        welcome.findViewById(ViewIds.idWelcomeChange).performClick();

        Login_RegActivity screen = next(Login_RegActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.loginLayout).getVisibility());
        assertEquals("", text(screen, ViewIds.editUsernameLogin));
        assertNull(new LoginStore(app).getUser().access_token);
        Thread.sleep(3500);
        assertFalse(outcome.done());
    }

    @Test
    public void rememberedAccountsArePickedAndDeleted() throws Exception {
        passwordLogin();
        logout();
        login();
        Login_RegActivity screen = loginScreen();

        screen.findViewById(ViewIds.idMoreUser).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds.popTelCodeListview);
        assertEquals(1, list.getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("player1", text(screen, ViewIds.editUsernameLogin));
        // the remember-password box was not ticked: the name comes back without its password
        assertEquals("", text(screen, ViewIds.editPasswordLogin));

        screen.findViewById(ViewIds.idMoreUser).performClick();
        list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds.popTelCodeListview);
        list.getAdapter().getView(0, null, list).findViewById(ViewIds.idItemUseraotuDel).performClick();
        assertEquals(0, list.getCount());
        assertTrue(new UNamePwdMapStore(app).getUNamePwdMap().mUNamepwdMap.isEmpty());
    }

    @Test
    public void rememberPasswordBoxDecidesWhetherTheNextLoginScreenHasThePassword() throws Exception {
        passwordLogin();
        logout();
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();
        assertEquals("player1", text(screen, ViewIds.editUsernameLogin));
        assertEquals("", text(screen, ViewIds.editPasswordLogin));

        type(screen, ViewIds.editPasswordLogin, "secret99");
        ((CheckBox) screen.findViewById(ViewIds.checkBoxRemeberPassword)).setChecked(true);
        screen.findViewById(ViewIds.buttonLogin).performClick();
        waitFor(outcome::done);
        logout();

        login();
        screen = loginScreen();
        assertEquals("player1", text(screen, ViewIds.editUsernameLogin));
        assertEquals("secret99", text(screen, ViewIds.editPasswordLogin));
        type(screen, ViewIds.editPasswordLogin, "");
        screen.findViewById(ViewIds.idMoreUser).performClick();
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds.popTelCodeListview)).performItemClick(0);
        assertEquals("secret99", text(screen, ViewIds.editPasswordLogin));
    }

    @Test
    public void guestLoginAfterTheLicenceIsAgreed() throws Exception {
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();

        screen.findViewById(ViewIds.textviewLoginTouristLogin).performClick();
        Intent licence = startedForResult(screen, LicenseAgreementActivity.class);
        LicenseAgreementActivity page = Robolectric.buildActivity(LicenseAgreementActivity.class, licence).setup().get();
        page.findViewById(ViewIds.licenseBtnConfirm).performClick();
        assertEquals(1202, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(licence, 1202, null);

        waitFor(outcome::done);
        AccountRoutes.User guest = server.account.userOf(outcome.success.getString("access_token"));
        assertTrue(guest.guest);
        assertTrue(SdkUtils.isLicenseAgreed(app, 2211));
    }

    @Test
    public void refusedLicenceKeepsTheLoginScreen() throws Exception {
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();

        screen.findViewById(ViewIds.textviewLoginTouristLogin).performClick();
        Intent licence = startedForResult(screen, LicenseAgreementActivity.class);
        LicenseAgreementActivity page = Robolectric.buildActivity(LicenseAgreementActivity.class, licence).setup().get();
        page.onBackPressed();
        assertEquals(1203, shadowOf(page).getResultCode());
        shadowOf(screen).receiveResult(licence, 1203, null);

        assertEquals(app.getString(StringIds.errorValue3), ShadowToast.getTextOfLatestToast());
        assertFalse(SdkUtils.isLicenseAgreed(app, 2211));
        assertTrue(server.requestsTo("/api/client/login.guest").isEmpty());
        assertFalse(outcome.done());
    }

    @Test
    public void agreementLinkOpensThePolicyPage() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();
        screen.findViewById(ViewIds.buttonReg).performClick();

        screen.findViewById(ViewIds.idCheckboxAgreeLayoutRegisterSubmit).findViewById(ViewIds.idButtonAgreementCustom)
                .performClick();

        ValreLiaAgreementActivity page = next(ValreLiaAgreementActivity.class);
        assertEquals(server.url() + "/agreement",
                shadowOf((WebView) page.findViewById(ViewIds.agreementWebView)).getLastLoadedUrl());
        page.findViewById(ViewIds.agreementTitleClose).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();
        type(screen, ViewIds.editUsernameLogin, "player1");

        screen.findViewById(ViewIds.textviewLoginForgetPwd).performClick();

        Intent reset = shadowOf(app).getNextStartedActivity();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("player1", reset.getStringExtra("username"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void phoneRegistrationWithTheSmsCodeThenLogin() throws Exception {
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();

        registerByPhone(screen);
        screen.findViewById(ViewIds.loginPointDetermine).performClick();

        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.loginLayout).getVisibility());
        assertEquals(TEL, text(screen, ViewIds.editUsernameLogin));
        screen.findViewById(ViewIds.buttonLogin).performClick();
        waitFor(outcome::done);
        AccountRoutes.User user = server.account.userOf(outcome.success.getString("access_token"));
        assertEquals(TEL, user.tel);
        assertEquals(String.valueOf(user.uid), new LoginStore(app).getUser().uid);
    }

    @Test
    public void registerOpensTheRegistrationAndReturnsTheNewAccount() throws Exception {
        Outcome outcome = new Outcome();
        ValreLia.getInstance().register(outcome);
        Login_RegActivity screen = next(Login_RegActivity.class);
        assertEquals("register", screen.getIntent().getStringExtra("intent"));

        registerByPhone(screen);
        screen.findViewById(ViewIds.loginPointDetermine).performClick();
        waitFor(outcome::done);
        assertEquals(1, new JSONObject(outcome.success.getString("result")).getInt("result"));
        AccountRoutes.User user = server.account.users.get(Long.valueOf(new LoginStore(app).getUser().uid));
        assertEquals(TEL, user.tel);
    }

    @Test
    public void resendingTheSmsCodeAsksForTheImageCaptcha() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();
        screen.findViewById(ViewIds.buttonReg).performClick();
        type(screen, ViewIds.editUsernameReg, TEL);
        screen.findViewById(ViewIds.idRegBtnNext).performClick();
        waitFor(() -> screen.findViewById(ViewIds.registerSubmitLayout).getVisibility() == View.VISIBLE);
        String first = server.account.smsCode(TEL);

        screen.findViewById(ViewIds.idRegisterObtain).performClick();
        waitFor(() -> screen.findViewById(ViewIds.captchaLayout).getVisibility() == View.VISIBLE
                && server.account.captchaText != null);
        type(screen, ViewIds.captchaEdit, server.account.captchaText);
        screen.findViewById(ViewIds.captchaLogin).performClick();

        waitFor(() -> !first.equals(server.account.smsCode(TEL)));
        waitFor(() -> screen.findViewById(ViewIds.registerSubmitLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void realNameStepAfterRegistrationWhenTheConfigAsksForIt() throws Exception {
        HostConfig.getInstance().applyConfigNoCache(new JSONObject().put("config_realname", 1));
        login();
        Login_RegActivity screen = loginScreen();
        registerByPhone(screen);

        screen.findViewById(ViewIds.loginPointDetermine).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.authenticationLayout).getVisibility());
        screen.onBackPressed();
        assertEquals(app.getString(StringIds.pelaseAuthorizationFirst), ShadowToast.getTextOfLatestToast());
        type(screen, ViewIds.editAuthenticationName, "Wang");
        type(screen, ViewIds.editAuthenticationIdNumber, "11010519491231002X");
        screen.findViewById(ViewIds.authenticationSubmit).performClick();
        waitFor(() -> screen.findViewById(ViewIds.authSuccessLayout).getVisibility() == View.VISIBLE);

        AccountRoutes.User user = server.account.users.values().stream().filter(u -> TEL.equals(u.tel)).findAny().get();
        assertEquals("11010519491231002X", user.idCard);
        screen.findViewById(ViewIds.bagamesdkAuthSuccessComfirm).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.loginLayout).getVisibility());
    }

    @Test
    public void usernameRegistrationWithTheImageCaptcha() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();
        screen.findViewById(ViewIds.buttonReg).performClick();
        screen.findViewById(ViewIds.textviewRegister).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(ViewIds.unameRegisterLayout).getVisibility());
        type(screen, ViewIds.editUsernameRegUname, "newplayer");
        type(screen, ViewIds.editPasswordRegUname, "secret99");
        screen.findViewById(ViewIds.idCheckboxAgreeLayoutRegisterUname).findViewById(ViewIds.idCheckboxAgreeCustom)
                .performClick();

        screen.findViewById(ViewIds.submitRegUname).performClick();
        waitFor(() -> screen.findViewById(ViewIds.captchaLayout).getVisibility() == View.VISIBLE
                && server.account.captchaText != null);
        type(screen, ViewIds.captchaEdit, server.account.captchaText.toLowerCase(Locale.ROOT));
        screen.findViewById(ViewIds.captchaLogin).performClick();

        waitFor(() -> screen.findViewById(ViewIds.pointLayout).getVisibility() == View.VISIBLE);
        AccountRoutes.User user = server.account.users.values().stream()
                .filter(u -> "newplayer".equals(u.name)).findAny().get();
        assertEquals(String.valueOf(user.uid), new LoginStore(app).getUser().uid);
    }

    @Test
    public void countryCodePickerSetsTheCountrySentWithTheNumber() throws Exception {
        login();
        Login_RegActivity screen = loginScreen();
        waitFor(() -> CountryCodeTable.countries.size() == 5);
        screen.findViewById(ViewIds.buttonReg).performClick();

        screen.findViewById(ViewIds.registerTelCodeLayout).performClick();
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(ViewIds.popTelCodeListview);
        shadowOf(list).performItemClick(1);
        assertEquals("+852", text(screen, ViewIds.registerCode));
        type(screen, ViewIds.editUsernameReg, TEL);
        screen.findViewById(ViewIds.idRegBtnNext).performClick();

        waitFor(() -> server.account.smsCode(TEL) != null);
        assertEquals("2", server.requestsTo("/api/client/sms.send").get(0).param("country_id"));
    }

    /** The screen that the login screen opened for a result (earlier starts are skipped). */
    private static Intent startedForResult(Activity from, Class<?> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivityForResult().intent;
        } while (!intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Logs player1 in with name and password; the account and its token stay stored. */
    private AccountRoutes.User passwordLogin() throws Exception {
        AccountRoutes.User user = server.account.addUser("player1", "secret99");
        Outcome outcome = login();
        Login_RegActivity screen = loginScreen();
        type(screen, ViewIds.editUsernameLogin, "player1");
        type(screen, ViewIds.editPasswordLogin, "secret99");
        screen.findViewById(ViewIds.buttonLogin).performClick();
        waitFor(outcome::done);
        SdkActivityHelper.results.clear();
        return user;
    }

    private void logout() throws Exception {
        SdkActivityHelper.results.clear();
        Outcome out = new Outcome();
        ValreLia.getInstance().logout(out);
        waitFor(out::done);
    }

    /** Register by phone: number, SMS code sent, then nickname, code, password, agreement; ends on the point panel. */
    private void registerByPhone(Login_RegActivity screen) throws Exception {
        screen.findViewById(ViewIds.buttonReg).performClick();
        type(screen, ViewIds.editUsernameReg, TEL);
        screen.findViewById(ViewIds.idRegBtnNext).performClick();
        waitFor(() -> screen.findViewById(ViewIds.registerSubmitLayout).getVisibility() == View.VISIBLE);
        assertEquals(TEL, text(screen, ViewIds.idTxtTelReg));
        type(screen, ViewIds.editNicenameReg, "Nick");
        type(screen, ViewIds.editCaptcha, server.account.smsCode(TEL));
        type(screen, ViewIds.editPasswordReg, "secret99");
        screen.findViewById(ViewIds.idCheckboxAgreeLayoutRegisterSubmit).findViewById(ViewIds.idCheckboxAgreeCustom)
                .performClick();
        screen.findViewById(ViewIds.submitReg).performClick();
        waitFor(() -> screen.findViewById(ViewIds.pointLayout).getVisibility() == View.VISIBLE);
    }

    private Outcome login() {
        Outcome outcome = new Outcome();
        ValreLia.getInstance().login(outcome);
        return outcome;
    }

    /** The notice (none to show) hands on to the login screen. */
    private Login_RegActivity loginScreen() throws Exception {
        next(NoticeActivity.class);
        return next(Login_RegActivity.class);
    }

    private <T extends Activity> T next(Class<T> screen) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper until the background work the screens started has come back. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
