package com.valrelia.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UNamePwdMapStore;
import com.valrelia.android.utils.SdkUtils;

import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.standin.AccountRoutes;
import com.valrelia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The notice, login / register, welcome and agreement screens, driven as the user would, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScratchTest {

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
        waitFor(() -> !server.requestsTo("/api/client/switch").isEmpty());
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
    public void guestLoginAfterTheLicenceIsAgreed() throws Exception {
        SdkUtils.saveAgreementSwitch(app, 1, server.url() + "/agreement");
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
