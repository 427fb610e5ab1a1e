package com.valrelia.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.login.FacebookLoginActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.valrelia.android.StandIn;
import com.valrelia.android.ValreLia;
import com.valrelia.android.activity.LicenseAgreementActivity;
import com.valrelia.android.activity.Login_RegActivity;
import com.valrelia.android.activity.WelcomeActivity;
import com.valrelia.android.api.ValreLiaExceptionCode;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.ResourceLookup.StringIds;
import com.valrelia.android.utils.ResourceLookup.ViewIds;
import com.valrelia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Google and Facebook login from the login screen (LoginDispatcher and its two handlers) against the stand-in
 * server and the sign-in stand-ins, up to login's listener. The test plays the user's and Android's part.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private StandInServer server;
    private Activity game;
    private Bundle loggedIn;
    private ValreLiaError loginError;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIn.start(game);
        Field instance = ValreLia.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValreLia.initialize(false, game, "game1", "key1", "client1", "secret1", null);
    }

    @After
    public void tearDown() {
        GoogleSignInActivity.setAccount(null);
        FacebookLoginActivity.setAccount(null);
        AccessToken.setCurrentAccessToken(null);
        StandIn.stop(server);
    }

    @Test
    public void googleLoginAfterAgreementReachesLoginListener() throws Exception {
        Login_RegActivity login = openLoginScreen();
        GoogleSignInActivity.setAccount("g-100");
        login.findViewById(ViewIds.googleButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, GoogleSignInActivity.class, false);
        waitFor(() -> loggedIn != null);

        StandInServer.Request sent = server.requestsTo("/api/client/login.third").get(0);
        assertEquals("1", sent.param("channel_type"));
        assertEquals("g-100", sent.param("channel_user_id"));
        assertTrue(sent.param("google_code").length() > 0);
        UserParcelable user = new LoginStore(game).getUser();
        assertEquals(1, user.platform);
        assertEquals(user.uid, loggedIn.getString("uid"));
        assertEquals(user.access_token, loggedIn.getString("access_token"));
        assertTrue(login.isFinishing());

        // the game's next login signs the stored Google account in again, through the welcome screen
        loggedIn = null;
        openLoginScreen();
        Activity welcome = launch(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        assertTrue(welcome instanceof WelcomeActivity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> loggedIn != null);
        assertEquals(user.uid, loggedIn.getString("uid"));
        assertEquals(1, server.requestsTo("/api/client/login.third").size());
    }

    @Test
    public void facebookLoginAfterAgreementReachesLoginListener() throws Exception {
        Login_RegActivity login = openLoginScreen();
        FacebookLoginActivity.setAccount("fb-200");
        login.findViewById(ViewIds.facebookButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, FacebookLoginActivity.class, false);
        waitFor(() -> loggedIn != null);

        StandInServer.Request sent = server.requestsTo("/api/client/login.third").get(0);
        assertEquals("2", sent.param("channel_type"));
        assertEquals("fb-200", sent.param("channel_user_id"));
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), sent.param("access_key"));
        assertEquals(2, new LoginStore(game).getUser().platform);
        assertEquals(new LoginStore(game).getUser().uid, loggedIn.getString("uid"));
    }

    @Test
    public void facebookAgreementAfterThePlatformLogoutStartsTheLogin() throws Exception {
        UserParcelable loggedOut = new UserParcelable();
        loggedOut.platform = 2; // a Facebook account after logout: the login screen signs Facebook out
        new LoginStore(game).saveUser(loggedOut);
        Login_RegActivity login = openLoginScreen();
        login.findViewById(ViewIds.facebookButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        assertEquals(FacebookLoginActivity.class.getName(),
                shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void refusedAgreementStartsNoSignIn() throws Exception {
        Login_RegActivity login = openLoginScreen();
        GoogleSignInActivity.setAccount("g-100");
        login.findViewById(ViewIds.googleButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, false);

        assertNull(shadowOf(login).getNextStartedActivityForResult());
        assertEquals(login.getString(StringIds.errorValue3), ShadowToast.getTextOfLatestToast());
        // the other sign-in asks again; agreeing lets it start
        login.findViewById(ViewIds.facebookButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        assertEquals(FacebookLoginActivity.class.getName(),
                shadowOf(login).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void cancelledSignInsLeaveTheLoginScreenOpen() throws Exception {
        Login_RegActivity login = openLoginScreen();
        login.findViewById(ViewIds.googleButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, GoogleSignInActivity.class, false);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(login.getString(StringIds.oauthLoginFail)));
        assertFalse(progressShowing());

        login.findViewById(ViewIds.facebookButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, FacebookLoginActivity.class, false);
        assertEquals(login.getString(StringIds.oauthLoginCancel), ShadowToast.getTextOfLatestToast());

        assertTrue(server.requestsTo("/api/client/login.third").isEmpty());
        assertNull(loggedIn);
        assertNull(loginError);
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedAccountSignsThePlatformOut() throws Exception {
        server.route("/api/client/login.third", r -> StandInServer.answer(ValreLiaExceptionCode.E_ACCOUNT_IS_BANNDED, "account banned"));
        Login_RegActivity login = openLoginScreen();
        GoogleSignInActivity.setAccount("g-100");
        login.findViewById(ViewIds.googleButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, GoogleSignInActivity.class, false);
        waitFor(() -> server.requestsTo("/api/client/login.third").size() == 1);
        waitFor(() -> GoogleSignIn.getLastSignedInAccount(login) == null);
        assertEquals(ValreLiaExceptionCode.getErrorMessage(ValreLiaExceptionCode.E_ACCOUNT_IS_BANNDED),
                ShadowToast.getTextOfLatestToast());
        assertFalse(progressShowing());

        FacebookLoginActivity.setAccount("fb-200");
        login.findViewById(ViewIds.facebookButtonLogin).performClick();
        answer(login, LicenseAgreementActivity.class, true);
        answer(login, FacebookLoginActivity.class, false);
        waitFor(() -> server.requestsTo("/api/client/login.third").size() == 2);
        waitFor(() -> AccessToken.getCurrentAccessToken() == null);

        assertNull(loggedIn);
        assertFalse(login.isFinishing());
        assertEquals(0, new LoginStore(game).getUser().platform);
    }

    /** ValreLia.login as the game calls it; the notice screen (no notice) opens the login screen. */
    private Login_RegActivity openLoginScreen() throws Exception {
        ValreLia.getInstance().login(new CallbackListener() {
            public void onSuccess(Bundle data) {
                loggedIn = data;
            }

            public void onFailed(ValreLiaError error) {
                loginError = error;
            }

            public void onError(ValreLiaError error) {
                loginError = error;
            }
        });
        launch(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
        Intent login = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return (Login_RegActivity) launch(login);
    }

    private Activity launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Android's part for a screen the caller started for a result: the user agrees (clicks) or goes back. */
    private void answer(Activity caller, Class<? extends Activity> expected, boolean click) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        Activity screen = launch(started.intent);
        if (click) {
            screen.findViewById(ViewIds.licenseBtnConfirm).performClick();
        } else if (!screen.isFinishing()) {
            screen.onBackPressed();
        }
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean progressShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    /** Runs the main looper until the condition holds (background tasks and the server answer meanwhile). */
    private static <T> T waitFor(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
