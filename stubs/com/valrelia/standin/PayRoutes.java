/*
 * Part of the stand-in server (StandInServer): the pay server: create order, price report, purchase verify.
 * In memory, on 127.0.0.1. Not the real service.
 */
package com.valrelia.standin;

public class PayRoutes {

    private final StandInServer server;

    PayRoutes(StandInServer server) {
        this.server = server;
    }
}
