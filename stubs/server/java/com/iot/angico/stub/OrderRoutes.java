package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(StubServer server) {
    }
}
