package com.valrelia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.valrelia.android.api.asynchttp.PersistentCookieStore;
import com.valrelia.android.model.LoginStore;
import com.valrelia.android.model.UserParcelable;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecurePreferencesTest {

    @Test
    public void storesEncryptedAndReadsBack() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences prefs = new SecurePreferences(context, "login", "device-key", true);
        prefs.putValue("username", "alice");

        assertEquals("alice", new SecurePreferences(context, "login", "device-key", true).get("username"));
        String raw = context.getSharedPreferences("login", Context.MODE_PRIVATE).getAll().toString();
        assertFalse(raw, raw.contains("alice") || raw.contains("username"));

        prefs.putValue("username", null);
        assertNull(prefs.get("username"));
    }

    @Test
    public void emptyValueReadsBackAndKeepsTheOtherStores() {
        Context context = RuntimeEnvironment.getApplication();
        SecurePreferences login = new SecurePreferences(context, "login", "device-key", false);
        login.putValue("user", "alice");
        login.putValue("uid", "");

        assertEquals("", login.get("uid"));
        assertEquals("alice", login.get("user"));
    }

    @Test
    public void thirdPartyUserLoggedOutIsNotLoggedIn() {
        Context context = RuntimeEnvironment.getApplication();
        UserParcelable user = new UserParcelable();
        user.uid = "42";
        user.access_token = "token";
        user.platform = 1;
        new LoginStore(context).saveUser(user);
        SdkUtils utils = new SdkUtils();
        assertEquals(SdkUtils.STATUS_VALID, utils.checkLoginedStatus(context));

        utils.loginoutUser(context);
        assertEquals(SdkUtils.STATUS_NOT_LOGGED_IN, utils.checkLoginedStatus(context));
    }

    @Test
    public void cookieCopiesFollowTheStoredCookies() {
        Context context = RuntimeEnvironment.getApplication();
        CookieStoreUtils.cookies = null;
        PersistentCookieStore store = new PersistentCookieStore(context);
        store.addCookie(cookie("a"));
        CookieStoreUtils.loadCookieStore(context, "");
        CookieStoreUtils.loadCookieStore(context, "");
        assertEquals(2, CookieStoreUtils.cookies.size());

        CookieStoreUtils.loadCookieStore(context, ".other.example");
        store.addCookie(cookie("b"));
        for (Cookie c : CookieStoreUtils.loadCookieStore(context, ".other.example").getCookies()) {
            assertEquals(c.getDomain(), "b", c.getValue());
        }
    }

    private static Cookie cookie(String value) {
        BasicClientCookie cookie = new BasicClientCookie("sid", value);
        cookie.setDomain(CookieStoreUtils.cookieDomain);
        return cookie;
    }
}
