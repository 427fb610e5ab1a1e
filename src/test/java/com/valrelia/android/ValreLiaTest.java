package com.valrelia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.valrelia.android.api.RefreshUserThread;
import com.valrelia.android.api.ValreLiaAuth;
import com.valrelia.android.callbacklistener.AccountCallBackListener;
import com.valrelia.android.callbacklistener.CallbackListener;
import com.valrelia.android.callbacklistener.ValreLiaError;
import com.valrelia.android.helper.SdkActivityHelper;
import com.valrelia.android.model.AppInfo;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.ResetPwSwitchStore;
import com.valrelia.android.model.UserParcelable;
import com.valrelia.android.utils.FileUtils;
import com.valrelia.android.utils.SdkUtils;
import com.valrelia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/** ValreLia's calls that need no screen, as the game makes them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ValreLiaTest {

    private Activity game;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        server = StandIn.start(game);
        server.account.switches.put("find_password_url", "http://127.0.0.1/find")
                .put("user_agreement_state", "1").put("user_agreement_url", "http://127.0.0.1/agreement");
    }

    private void initialize() throws Exception {
        Field instance = ValreLia.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ValreLia.initialize(false, game, "game1", "key1", "client1", "secret1", null);
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    @Test
    public void initializeLoadsConfigsReportsActivationAndStoresSwitches() throws Exception {
        initialize();
        waitFor(() -> report("activate") != null);
        waitFor(() -> "http://127.0.0.1/find".equals(new ResetPwSwitchStore(game).getSwitchModel().url));
        waitFor(() -> "http://127.0.0.1/agreement".equals(SdkUtils.getAgreementUrl(game)));

        assertEquals(1, SdkUtils.getAgreementSwitch(game));
        assertEquals("key1", report("activate").get("app_id"));
        waitFor(() -> configRequested("0") && configRequested("1"));
        assertEquals("1.1.1", ValreLia.getInstance().SdkVersion());
    }

    @Test
    public void loginStateCallsFollowTheStoredAccountUntilLogout() throws Exception {
        initialize();
        assertFalse(call("isLogin").getBoolean("logined"));
        assertEquals(3002, failureOf("getUserInfo").getErrorCode());

        ValreLiaAuth auth = logIn();
        assertTrue(call("isLogin").getBoolean("logined"));
        Bundle info = call("getUserInfo");
        assertEquals(auth.uid, info.getString("uid"));
        assertEquals("player1", info.getString("username"));
        assertEquals(auth.accessKey, info.getString("access_token"));

        assertEquals(1, call("logout").getInt("result"));
        assertFalse(call("isLogin").getBoolean("logined"));
        assertEquals(3002, failureOf("getUserInfo").getErrorCode());
    }

    @Test
    public void concurrentCallsEachGetTheirOwnAnswer() throws Exception {
        initialize();
        final ValreLiaAuth auth = logIn();
        final List<Object> wrong = new CopyOnWriteArrayList<>();
        final AtomicInteger answers = new AtomicInteger();
        for (int i = 0; i < 200; i++) {
            ValreLia.getInstance().isLogin(checking(wrong, answers, data -> data.getBoolean("logined")));
            ValreLia.getInstance().getUserInfo(checking(wrong, answers, data -> auth.uid.equals(data.getString("uid"))));
        }
        waitFor(() -> answers.get() == 400);
        assertEquals("[]", wrong.toString());
    }

    private static CallbackListener checking(List<Object> wrong, AtomicInteger answers, Predicate<Bundle> right) {
        return new CallbackListener() {
            public void onSuccess(Bundle data) {
                if (!right.test(data)) {
                    wrong.add(data);
                }
                answers.incrementAndGet();
            }

            public void onFailed(ValreLiaError error) {
                onError(error);
            }

            public void onError(ValreLiaError error) {
                wrong.add(error);
                answers.incrementAndGet();
            }
        };
    }

    @Test
    public void loginStartersPassOnlyTheirOwnAccount() throws Exception {
        SdkActivityHelper helper = new SdkActivityHelper(game);
        helper.startLoginWithUser(1, "alice", "pw-1", false);
        assertEquals("alice", shadowOf(game).getNextStartedActivity().getStringExtra("username"));
        helper.startLoginSwitch(1, true);
        assertNull(shadowOf(game).getNextStartedActivity().getStringExtra("username"));
        helper.startTouristBind(1, "bob", "pw-2");
        shadowOf(game).getNextStartedActivity();
        helper.startLogin(1);
        Intent login = shadowOf(game).getNextStartedActivity();
        assertNull(login.getStringExtra("password"));
        assertFalse(login.getBooleanExtra("isSwitchUser", false));
    }

    @Test
    public void notifyZoneAndCreateRoleReachTheServer() throws Exception {
        initialize();
        ValreLia sdk = ValreLia.getInstance();
        AppInfo.sdkBuild = null;
        sdk.notifyZone("server9", "zh_TW", "ValreLia", "7");
        Thread.sleep(300);
        assertTrue(server.requestsTo("/api/client/zone.notify").isEmpty());
        assertNull(AppInfo.sdkBuild);

        ValreLiaAuth auth = logIn();
        sdk.notifyZone("server9", "zh_TW", "ValreLia", "7");
        waitFor(() -> server.requestsTo("/api/client/zone.notify").size() == 1);
        StandInServer.Request zone = server.requestsTo("/api/client/zone.notify").get(0);
        assertEquals(auth.uid, zone.param("uid"));
        assertEquals(auth.accessKey, zone.param("access_key"));
        assertEquals("server9", zone.param("server_id"));
        assertEquals("7", AppInfo.sdkBuild);

        sdk.createRole("role1", "Hero");
        waitFor(() -> server.account.roles.size() == 1 && report("create_role") != null);
        assertEquals("role1", server.account.roles.get(0).get("role_id"));
        assertEquals("server9", server.account.roles.get(0).get("server_id"));
        // the role is created once per install
        waitFor(() -> !FileUtils.readFile(game, "collectApi_create_role").isEmpty());
        sdk.createRole("role2", "Hero");
        Thread.sleep(300);
        assertEquals(1, server.account.roles.size());
    }

    @Test
    public void refreshThreadSavesTheProfileOrReportsTheAccountInvalid() throws Exception {
        initialize();
        final int[] invalid = {0};
        ValreLia.getInstance().setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                invalid[0]++;
            }
        });
        ValreLiaAuth auth = logIn();
        server.account.users.get(Long.valueOf(auth.uid)).name = "renamed";
        UserParcelable user = new LoginStore(game).getUser();
        user.refresh_token = "refresh-1";
        new RefreshUserThread(game, user).start();
        waitFor(() -> "renamed".equals(new LoginStore(game).getUser().nickname));
        assertEquals("refresh-1", new LoginStore(game).getUser().refresh_token);

        user.access_token = "revoked";
        new RefreshUserThread(game, user).start();
        waitFor(() -> invalid[0] == 1);
    }

    private ValreLiaAuth logIn() throws Exception {
        server.account.addUser("player1", "secret-pw");
        ValreLiaAuth auth = DynamicLoader.authApi.loginByUsername(game, "player1", "secret-pw");
        AuthStorage.saveAuth(auth, "player1", "secret-pw");
        return auth;
    }

    private boolean configRequested(String type) {
        for (StandInServer.Request r : server.requestsTo("/api/client/config")) {
            if (type.equals(r.param("type"))) {
                return true;
            }
        }
        return false;
    }

    private Map<String, String> report(String action) {
        for (Map<String, String> r : server.account.reports) {
            if (action.equals(r.get("actionname"))) {
                return r;
            }
        }
        return null;
    }

    private Bundle call(String method) throws Exception {
        AtomicReference<Object> result = result(method);
        assertTrue(String.valueOf(result.get()), result.get() instanceof Bundle);
        return (Bundle) result.get();
    }

    private ValreLiaError failureOf(String method) throws Exception {
        AtomicReference<Object> result = result(method);
        assertTrue(String.valueOf(result.get()), result.get() instanceof ValreLiaError);
        return (ValreLiaError) result.get();
    }

    private AtomicReference<Object> result(String method) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        CallbackListener listener = new CallbackListener() {
            @Override
            public void onSuccess(Bundle data) {
                result.set(data);
            }

            @Override
            public void onFailed(ValreLiaError error) {
                result.set(error);
            }

            @Override
            public void onError(ValreLiaError error) {
                result.set("error " + error);
            }
        };
        ValreLia.class.getMethod(method, CallbackListener.class).invoke(ValreLia.getInstance(), listener);
        waitFor(() -> result.get() != null);
        return result;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
