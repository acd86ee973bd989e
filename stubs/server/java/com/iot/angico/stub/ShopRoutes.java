package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(StubServer server) {
    }
}
