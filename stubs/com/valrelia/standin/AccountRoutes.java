/*
 * Part of the stand-in server (StandInServer): the account server: config, login, register, SMS, captcha, notice, zone, role, and the gameInfoc reports.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

public class AccountRoutes {

    private final StandInServer server;

    AccountRoutes(StandInServer server) {
        this.server = server;
    }
}
