package com.gallano.comsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.appsflyer.AppsFlyerLib;
import com.unity3d.player.UnityPlayer;
import com.valrelia.android.StandIn;
import com.valrelia.android.dc.service.DcUpService;
import com.valrelia.android.utils.ResourceLookup;
import com.valrelia.standin.AccountRoutes;
import com.valrelia.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.TimerTask;

/** The Unity bridge drives the SDK: each DoAction through JoinMainImpl, the screens and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JoinMainImplTest {

    private static final String ROLE = "{\"ROLE_ID\":\"r1\",\"ROLE_NAME\":\"Hero\",\"SERVER_ID\":\"s1\",\"SERVER_NAME\":\"One\",\"ROLE_LEVEL\":7}";
    private MainActivity main;
    private StandInServer server;
    private AccountRoutes.User alice;

    @Before
    public void setUp() throws Exception {
        main = StartExample.start();
        server = StartExample.server;
        alice = server.account.addUser("alice", "secret1");
    }

    @After
    public void tearDown() {
        StandIn.stop(server);
    }

    private static JSONObject act(String act, String json, String answer) {
        StartExample.step("DoAction " + act + " " + json);
        return StartExample.callback(answer);
    }

    private JSONObject logIn(String act, String json) {
        StartExample.step("DoAction " + act + " " + json);
        StartExample.step("type valrelia_edit_username_login alice");
        StartExample.step("type valrelia_edit_password_login secret1");
        StartExample.step("click valrelia_buttonLogin");
        return StartExample.callback(act);
    }

    @Test
    public void loginThroughTheScreensAnswersTheUid() throws Exception {
        JSONObject answer = logIn("ACT_LOGIN", "{}");

        assertEquals(1, answer.getInt("code"));
        assertEquals(String.valueOf(alice.uid), new JSONObject(answer.getString("data")).getString("UID"));
        assertFalse(answer.toString().contains(StartExample.step("GetString GET_SESSION_ID").toString()));
        assertEquals(String.valueOf(alice.uid), StartExample.step("GetString GET_USER_ID"));
        assertEquals(true, StartExample.step("GetBool GET_IS_LOGIN"));

        // the next login welcomes the stored account; the welcome closes itself after 3 s and answers within the step
        StartExample.step("DoAction ACT_LOGIN {}");
        JSONObject again = new JSONObject(UnityPlayer.received.get(UnityPlayer.received.size() - 1));
        assertEquals("ACT_LOGIN", again.getString("type"));
        assertEquals(1, again.getInt("code"));
        assertEquals(String.valueOf(alice.uid), new JSONObject(again.getString("data")).getString("UID"));
    }

    @Test
    public void closedLoginAnswersFailure() throws Exception {
        StartExample.step("DoAction ACT_LOGIN {}");
        StartExample.step("click valrelia_title_close");

        assertEquals(0, StartExample.callback("ACT_LOGIN").getInt("code"));
        assertEquals(false, StartExample.step("GetBool GET_IS_LOGIN"));
    }

    @Test
    public void createRoleReachesTheServer() throws Exception {
        logIn("ACT_LOGIN", "{}");

        assertEquals(1, act("ACT_CREATEROLE", ROLE, "ACT_CREATEROLE").getInt("code"));
        StartExample.settle(null);
        assertEquals("r1", server.account.roles.get(0).get("role_id"));
        assertEquals("Hero", server.account.roles.get(0).get("role_name"));
        // created before entering the game: under the server Unity sent, on the server and in its report
        assertEquals("s1", server.account.roles.get(0).get("server_id"));
        Map<String, String> report = null;
        for (Map<String, String> r : server.account.reports) {
            report = "create_role".equals(r.get("actionname")) ? r : report;
        }
        assertEquals("s1", report.get("server_id"));
    }

    @Test
    public void enterGameNotifiesTheZoneAndStartsHeartbeats() throws Exception {
        logIn("ACT_LOGIN", "{}");

        assertEquals(1, act("ACT_ENTERGAME", ROLE, "ACT_ENTERGAME").getInt("code"));
        StartExample.settle(null);
        assertEquals("s1", server.requestsTo("/api/client/zone.notify").get(0).param("server_id"));
        // the upload timer's period is a minute at least: one tick stands for it
        Field timerTask = DcUpService.class.getDeclaredField("timerTask");
        timerTask.setAccessible(true);
        TimerTask tick = (TimerTask) timerTask.get(StartExample.dcService);
        tick.run();
        StartExample.settle(null);
        StandInServer.Request beat = server.dc.heartbeats.get(0);
        assertEquals(String.valueOf(alice.uid), beat.param("uid"));
        assertEquals("s1", beat.param("server_id"));
        // in the background (the game's activity paused) no heartbeat goes out
        StartExample.screens.get(0).pause();
        tick.run();
        StartExample.settle(null);
        assertEquals(1, server.dc.heartbeats.size());
    }

    @Test
    public void levelUpAnswersAndTracksTheLevel() throws Exception {
        assertEquals(1, act("ACT_ROLE_LV_UP", ROLE, "ACT_ROLE_LV_UP").getInt("code"));
        String event = AppsFlyerLib.getInstance().events.get(AppsFlyerLib.getInstance().events.size() - 1);
        assertTrue(event, event.startsWith("af_level_achieved") && event.contains("af_level=7"));
    }

    @Test
    public void payNeedsEnterGameThenEndsAsCancelWhenUnpaid() throws Exception {
        String pay = "{\"PAY_TOTAL_FEE\":30,\"PAY_GAME_MONEY\":300,\"PAY_OUT_TRADE_NO\":\"cp-1\",\"PAY_PRODUCT_ID\":\"item_30\",\"SERVER_ID\":\"s1\"}";
        logIn("ACT_LOGIN", "{}");
        JSONObject refused = act("ACT_PAY", pay, "ACT_PAY");
        assertEquals(8001, new JSONObject(refused.getString("data")).getInt("error_code"));

        act("ACT_ENTERGAME", ROLE, "ACT_ENTERGAME");
        JSONObject cancelled = act("ACT_PAY", pay, "ACT_PAY");

        assertEquals(0, cancelled.getInt("code"));
        JSONObject data = new JSONObject(cancelled.getString("data"));
        assertEquals("cp-1", data.getString("PAY_OUT_TRADE_NO"));
        assertEquals(main.getString(ResourceLookup.StringIds.userPayCancel), data.getString("error_msg"));
        assertEquals(1, server.pay.orders.size());
    }

    @Test
    public void logoutAnswersAndForgetsTheUser() throws Exception {
        logIn("ACT_LOGIN", "{}");

        assertEquals(1, act("ACT_LOGOUT", "{}", "ACT_LOGOUT").getInt("code"));
        assertEquals(false, StartExample.step("GetBool GET_IS_LOGIN"));
        assertEquals("", StartExample.step("GetString GET_USER_ID"));
    }

    @Test
    public void reLoginLogsOutThenInAgain() throws Exception {
        logIn("ACT_LOGIN", "{}");

        JSONObject answer = logIn("ACT_RE_LOGIN", "{\"IsReLoginLogout\":\"true\"}");

        assertEquals(1, answer.getInt("code"));
        assertEquals(String.valueOf(alice.uid), new JSONObject(answer.getString("data")).getString("UID"));
        assertEquals(true, StartExample.step("GetBool GET_IS_LOGIN"));
    }

    @Test
    public void exitAnswersWhenTheUserConfirms() throws Exception {
        StartExample.step("DoAction ACT_EXIT {}");
        StartExample.step("click valrelia_id_gameout_out");

        JSONObject answer = StartExample.callback("ACT_EXIT");
        assertNotNull(answer);
        assertEquals(1, answer.getInt("code"));
    }
}
