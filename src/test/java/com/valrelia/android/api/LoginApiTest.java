package com.valrelia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.valrelia.android.StandIn;
import com.valrelia.standin.AccountRoutes;
import com.valrelia.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginApiTest {
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandIn.start(context);
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    @Test
    public void passwordLoginGivesTokenAndUserInfo() throws Exception {
        AccountRoutes.User alice = server.account.addUser("alice", "secret-1");

        ValreLiaAuth auth = new LoginApi().loginByUsername(context, "alice", "secret-1");

        assertEquals(String.valueOf(alice.uid), auth.uid);
        assertSame(alice, server.account.userOf(auth.accessKey));
        assertEquals("alice", auth.nickname);
        assertTrue(auth.activated);
        // the password went RSA-encrypted, and the sdk's token expires before the server's
        assertFalse(server.requestsTo("/api/client/login").get(0).param("pwd").contains("secret-1"));
        assertTrue(Long.parseLong(auth.expires) < Long.parseLong(auth.longExpires));
    }

    @Test
    public void wrongPasswordUnknownUserAndNotActivated() throws Exception {
        server.account.addUser("alice", "secret-1");
        assertLoginFails("alice", "secret-2", ValreLiaExceptionCode.E_PASSWORD_ERROR);
        assertLoginFails("nobody", "secret-1", ValreLiaExceptionCode.E_USER_IS_NOT_EXISTS);

        server.account.addUser("carol", "pw-3").activated = false;
        assertFalse(new LoginApi().loginByUsername(context, "carol", "pw-3").activated);
    }

    private void assertLoginFails(String name, String password, int code) throws Exception {
        try {
            new LoginApi().loginByUsername(context, name, password);
            fail();
        } catch (ValreLiaExceptionCode e) {
            assertEquals(code, e.mCode);
        }
    }
}
