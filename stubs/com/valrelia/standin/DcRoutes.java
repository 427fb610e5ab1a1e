/*
 * Part of the stand-in server (StandInServer): the data-collection server: /app/verify.channel, /app/time/conf, /app/time/heartbeat.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

public class DcRoutes {

    private final StandInServer server;

    DcRoutes(StandInServer server) {
        this.server = server;
    }
}
