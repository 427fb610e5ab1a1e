package com.valrelia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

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
}
