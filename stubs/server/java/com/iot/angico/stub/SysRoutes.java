package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class SysRoutes {

    private SysRoutes() {
    }

    static void register(StubServer server) {
    }
}
