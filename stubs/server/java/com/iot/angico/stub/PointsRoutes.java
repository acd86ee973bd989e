package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class PointsRoutes {

    private PointsRoutes() {
    }

    static void register(StubServer server) {
    }
}
