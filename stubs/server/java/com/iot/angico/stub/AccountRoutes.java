package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(StubServer server) {
    }
}
