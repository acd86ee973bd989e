package com.iot.angico.stub;

/** The server stand-in's endpoints of one family. */
final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register(StubServer server) {
    }
}
