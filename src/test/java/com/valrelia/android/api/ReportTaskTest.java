package com.valrelia.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valrelia.android.StandIn;
import com.valrelia.android.utils.FileUtils;
import com.valrelia.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReportTaskTest {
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
    public void deadFirstHostFailsOverAndTheLiveOneMovesToTheFront() throws Exception {
        String dead;
        try (ServerSocket socket = new ServerSocket(0)) {
            dead = "http://127.0.0.1:" + socket.getLocalPort();
        }
        HostConfig config = HostConfig.getInstance();
        config.applyConfigNoCache(new JSONObject().put("config_login_http", dead + "," + server.url()));
        assertEquals(dead, config.getLoginHosts().getFirst());
        server.account.addUser("bob", "pw-1");

        ValreLiaAuth auth = new LoginApi().loginByUsername(context, "bob", "pw-1");

        assertEquals(server.account.userOf(auth.accessKey).uid + "", auth.uid);
        assertEquals(server.url(), config.getLoginHosts().getFirst());
    }

    @Test
    public void configsWithoutTheHttpsKeysKeepTheHttpsHosts() throws Exception {
        HostConfig config = new HostConfig(0);
        config.applyConfig(new JSONObject().put("config_login_http", server.url()), null, 0);
        config.applyConfig(new JSONObject().put("config_pay_http", server.url()), null, 1);
        assertTrue(config.getLoginHosts().getFirst().startsWith("https://"));
        assertTrue(config.getPayHosts().getFirst().startsWith("https://"));
    }

    @Test
    public void reportNoHostTakesIsCachedAndSentByTheFlush() throws Exception {
        ShadowStatFs.registerStats(context.getFilesDir(), 1000, 1000, 1000); // the device has free space
        server.stop();
        new CollectApi(context).reportConfig(1, 0, 1000, "offline");
        waitFor(() -> FileUtils.readFile(context, "collectApi_params_cache").contains("offline"));

        server = StandIn.start(context);
        ApiCollector.startCollecting(context);
        Field flush = ApiCollector.class.getDeclaredField("flushThread");
        flush.setAccessible(true);
        ((Thread) flush.get(null)).interrupt(); // ends its 10 minutes' wait

        waitFor(() -> {
            for (Map<String, String> report : server.account.reports) {
                if ("offline".equals(report.get("message")) && "common_config".equals(report.get("actionname"))) {
                    return true;
                }
            }
            return false;
        });
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    private static void waitFor(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }
}
