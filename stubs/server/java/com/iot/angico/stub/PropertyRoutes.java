package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class PropertyRoutes {

    private PropertyRoutes() {
    }

    static void register(StubServer server) {
    }
}
