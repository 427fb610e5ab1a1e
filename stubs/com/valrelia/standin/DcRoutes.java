/*
 * Part of the stand-in server (StandInServer): the data-collection server: /app/verify.channel, /app/time/conf, /app/time/heartbeat,
 * and the CDN's hot config (its timeouts; none set, so the code's own stand).
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DcRoutes {

    public static final String HOT_CONFIG = "/gamesdk/dataSdkHotConfig.json";

    /** The upload switch and period (seconds) that /app/time/conf hands out. */
    public volatile boolean recEnable = true;
    public volatile int recRate = 60;
    /** Every heartbeat received (its form fields in params), oldest first. */
    public final List<StandInServer.Request> heartbeats = new CopyOnWriteArrayList<>();

    DcRoutes(StandInServer server) {
        // the host probe: 200 means this host takes the calls
        server.route("/app/verify.channel", r -> StandInServer.answer(0, "ok"));
        // the upload config; the host list names this server
        server.route("/app/time/conf", r -> StandInServer.answer(0, "ok")
                .put("recEnable", recEnable)
                .put("recRate", recRate)
                .put("config_android_http_list", server.url()));
        server.route(HOT_CONFIG, r -> new org.json.JSONObject().put("switch", new org.json.JSONObject()));
        server.route("/app/time/heartbeat", r -> {
            heartbeats.add(r);
            return StandInServer.answer(0, "ok");
        });
    }
}
