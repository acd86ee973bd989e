package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class MyRoutes {

    private MyRoutes() {
    }

    static void register(StubServer server) {
    }
}
