/*
 * Part of the stand-in server (StandInServer): the data-collection server: /app/verify.channel, /app/time/conf, /app/time/heartbeat.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DcRoutes {

    private final StandInServer server;
    /** The upload switch and period (seconds) that /app/time/conf hands out. */
    public volatile boolean recEnable = true;
    public volatile int recRate = 60;
    /** Every heartbeat received (its form fields in params), oldest first. */
    public final List<StandInServer.Request> heartbeats = new CopyOnWriteArrayList<>();

    DcRoutes(StandInServer server) {
        this.server = server;
        // the host probe: 200 means this host takes the calls
        server.route("/app/verify.channel", r -> StandInServer.answer(0, "ok"));
        // the upload config; the host list names this server
        server.route("/app/time/conf", r -> StandInServer.answer(0, "ok")
                .put("recEnable", recEnable)
                .put("recRate", recRate)
                .put("config_android_http_list", server.url()));
        server.route("/app/time/heartbeat", r -> {
            heartbeats.add(r);
            return StandInServer.answer(0, "ok");
        });
    }
}
