package com.iot.angico.stub;

/** Registers every family of endpoints with the server stand-in. */
final class Routes {

    private Routes() {
    }

    static void register(StubServer server) {
        SysRoutes.register(server);
        AccountRoutes.register(server);
        ShopRoutes.register(server);
        OrderRoutes.register(server);
        MyRoutes.register(server);
        PointsRoutes.register(server);
        PropertyRoutes.register(server);
        DeviceRoutes.register(server);
    }
}
