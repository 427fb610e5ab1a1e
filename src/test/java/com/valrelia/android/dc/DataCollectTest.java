package com.valrelia.android.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.valrelia.android.dc.api.API;
import com.valrelia.android.dc.api.APICallback;
import com.valrelia.android.dc.api.APPContext;
import com.valrelia.android.dc.api.NetworkAPI;
import com.valrelia.android.dc.domain.db.DBHelper;
import com.valrelia.android.dc.domain.model.DataParamsModel;
import com.valrelia.android.dc.domain.model.DataUpModel;
import com.valrelia.android.dc.domain.model.HttpMethod;
import com.valrelia.android.dc.net.NetworkExecutor;
import com.valrelia.android.dc.net.RequestBuilder;
import com.valrelia.android.dc.service.DcUpService;
import com.valrelia.android.dc.utils.ThreadUtils;
import com.valrelia.standin.DcRoutes;
import com.valrelia.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DataCollectTest {

    private Activity activity;
    private StandInServer server;
    private ServiceController<DcUpService> service;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = new StandInServer();
        DcStandIn.point(activity, server.url(), server.url());
    }

    @After
    public void tearDown() {
        DataCollect.getInstance().appDestroy(activity);
        if (service != null) {
            service.destroy();
        }
        server.stop();
    }

    @Test
    public void dCInitFetchesConfigThenHeartbeatsWhileOnline() throws Exception {
        // Android's part: bindService hands DataCollect the running service's binder
        service = Robolectric.buildService(DcUpService.class).create();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, DcUpService.class),
                service.get().onBind(new Intent(activity, DcUpService.class)));
        DataParamsModel params = new DataParamsModel();
        params.setServer_id("s1");
        params.setApp_id("a1");
        params.setMerchant_id("m1");
        params.setUid("u1");

        DataCollect.getInstance().dCInit(activity, params);

        await(() -> !server.requestsTo("/app/time/conf").isEmpty());
        StandInServer.Request conf = server.requestsTo("/app/time/conf").get(0);
        assertEquals("config", conf.param("action_name"));
        assertEquals("u1", conf.param("uid"));
        assertEquals("s1", conf.param("server_id"));
        assertEquals("m1", conf.param("merchant_id"));
        assertTrue(conf.param("udid").length() > 0);
        // the conf answer starts the timer (period recRate); one tick = one heartbeat
        Field field = DcUpService.class.getDeclaredField("timerTask");
        field.setAccessible(true);
        await(() -> field.get(service.get()) != null);
        TimerTask tick = (TimerTask) field.get(service.get());
        tick.run();
        DataCollect.getInstance().appOffline(activity);
        tick.run();
        DataCollect.getInstance().appOnline(activity);
        tick.run();

        await(() -> server.dc.heartbeats.size() >= 2);
        Thread.sleep(300);
        assertEquals(2, server.dc.heartbeats.size());
        for (StandInServer.Request beat : server.dc.heartbeats) {
            assertEquals("heartbeat", beat.param("action_name"));
            assertEquals("u1", beat.param("uid"));
            assertEquals("60", beat.param("interval_time"));
            assertEquals(conf.param("login_uuid"), beat.param("login_uuid"));
        }
    }

    @Test
    public void configFailsOverFromADeadFirstHost() throws Exception {
        String port = server.url().substring(server.url().lastIndexOf(':'));
        DcStandIn.point(activity, "http://127.0.0.2" + port + "," + server.url(), server.url());
        Callback callback = new Callback();

        API.getInstance().getConfig(activity, new DataUpModel(), callback);

        await(() -> callback.done);
        assertNotNull(callback.body);
        assertEquals(1, server.requestsTo("/app/verify.channel").size());
        assertEquals(1, server.requestsTo("/app/time/conf").size());

        // a first host that answers an error (with a body) is failed over likewise
        AtomicInteger calls = new AtomicInteger();
        server.route("/app/time/conf", r -> {
            if (calls.getAndIncrement() == 0) {
                throw new IllegalStateException("down");
            }
            return StandInServer.answer(0, "ok");
        });
        DcStandIn.point(activity, server.url() + ",http://localhost" + port, server.url());
        Callback again = new Callback();
        API.getInstance().getConfig(activity, new DataUpModel(), again);
        await(() -> again.done);
        assertEquals(2, calls.get());
        assertTrue(String.valueOf(again.body).contains("message"));
    }

    @Test
    public void callFailsWhenNoFurtherHostAnswers() throws Exception {
        String port = server.url().substring(server.url().lastIndexOf(':'));
        APPContext.getInstance().configureConfigData(new JSONObject()
                .put("config_android_http_list", server.url() + ",http://127.0.0.2" + port));
        // the first host answers 404, the second is dead: the call ends with that answer
        server.route("/app/time/conf", r -> null);
        Callback callback = new Callback();
        new NetworkAPI().getConfig(new HashMap<>(), callback);
        await(() -> callback.done);
        assertTrue(String.valueOf(callback.error), callback.error.getMessage().contains("HTTP_CODE: 404"));

        // no host answers at all: the call ends with the connection failure
        server.stop();
        Callback dead = new Callback();
        new NetworkAPI().getConfig(new HashMap<>(), dead);
        await(() -> dead.done);
        assertTrue(String.valueOf(dead.error), dead.error instanceof IOException);
    }

    @Test
    public void getKeepsAddedParamsAndWarmReturnsOnAWorker() throws Exception {
        Request request = new RequestBuilder().baseUrl(server.url() + "/p?a=1").method(HttpMethod.GET)
                .addParameter("b", "2").build();
        assertEquals("1", request.url().queryParameter("a"));
        assertEquals("2", request.url().queryParameter("b"));

        // a worker thread gets its handler back (the caller runs its own loop)
        Thread worker = new Thread(() -> ThreadUtils.getInstance().warm());
        worker.setDaemon(true);
        worker.start();
        worker.join(2000);
        assertTrue(!worker.isAlive());
    }

    @Test
    public void hotConfigSetsTheCommonConnectTimeout() throws Exception {
        server.route(DcRoutes.HOT_CONFIG, r -> new JSONObject().put("switch", new JSONObject()
                .put("android_connect_timeout", 4001).put("android_verify_read_timeout", 2000)));
        try {
            API.getInstance().getCDNData(activity);
            await(() -> APPContext.getInstance().getCommonTimeout().getConnectTimeout() != 4000);
            assertEquals(4001, APPContext.getInstance().getCommonTimeout().getConnectTimeout());
        } finally {
            APPContext.getInstance().getCommonTimeout().setConnectTimeout(4000);
        }
    }

    @Test
    public void configErrorCodeFallsBackToTheCache() throws Exception {
        server.route("/app/time/conf", r -> StandInServer.answer(1, "refused"));
        Callback callback = new Callback();
        API.getInstance().getConfig(activity, new DataUpModel(), callback);
        await(() -> callback.done);
        assertEquals(server.url(), new JSONObject(callback.body).getString("config_android_http_list"));
    }

    @Test
    public void storedEventsKeepTheirActionName() {
        DBHelper db = new DBHelper(activity);
        DataUpModel event = new DataUpModel();
        event.setAction_name("config");
        assertTrue(db.insert(event));
        assertEquals("config", db.queryAll().get(0).getAction_name());
    }

    @Test
    public void heartbeatsAndProbesCloseTheirResponses() throws Exception {
        OkHttpClient client = new OkHttpClient();
        // a heartbeat has no callback
        new NetworkExecutor.Builder().async(false).build().execute(client,
                new Request.Builder().url(server.url() + "/app/time/heartbeat").build());
        assertEquals(200, API.getInstance().sniff(client, server.url()));
        assertEquals(client.connectionPool().connectionCount(), client.connectionPool().idleConnectionCount());
    }

    private static class Callback implements APICallback {
        volatile boolean done;
        String body;
        Throwable error;

        @Override
        public void onSuccess(String stringBody) {
            body = stringBody;
            done = true;
        }

        @Override
        public void onFail(Throwable e) {
            error = e;
            done = true;
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
