package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

import static com.iot.angico.stub.StubServer.runtime;
import static com.iot.angico.stub.StubServer.find;

/**
 * The server stand-in's sys/* endpoints (devices, app version and config, push codes, cities,
 * areas and cells), other/get_qcloud_sign and the photo upload service that the upload SDK's
 * replacement posts to.
 */
final class SysRoutes {

    private SysRoutes() {
    }

    static void register(StubServer server) {
        server.route("/sys/reg_device", r -> {
            if (r.get("device_code").isEmpty()) {
                return StubServer.fail("设备标识为空");
            }
            JSONArray devices = runtime(server, "registered_devices");
            for (int i = 0; i < devices.size(); i++) {
                if (r.get("device_code").equals(devices.getJSONObject(i).getString("device_code"))) {
                    return StubServer.ok("did", devices.getJSONObject(i).getIntValue("did"));
                }
            }
            JSONObject device = new JSONObject();
            device.put("did", devices.size() + 1);
            device.put("device_code", r.get("device_code"));
            device.put("device_model", r.get("device_model"));
            devices.add(device);
            return StubServer.ok("did", device.getIntValue("did"));
        });
        server.route("/sys/get_app_version", r -> {
            JSONObject app = server.data.getJSONObject("app");
            if (r.getInt("version_code") >= app.getIntValue("version_code")) {
                return StubServer.fail("已是最新版本");
            }
            JSONObject board = new JSONObject();
            board.put("app_url", app.getString("app_url"));
            return StubServer.ok("board", board);
        });
        server.route("/sys/get_app_config", r -> {
            JSONObject answer = StubServer.ok("city", server.data.getJSONArray("cities").getJSONObject(0));
            answer.put("goods_type", server.data.getJSONArray("categories"));
            answer.put("h5_html", server.data.getJSONObject("app").getJSONObject("h5_html"));
            return answer;
        });
        server.route("/sys/up_push_code", r -> {
            JSONObject device = find(runtime(server, "registered_devices"), "did", r.getInt("did"));
            if (device == null) {
                return StubServer.fail("设备未注册");
            }
            if (r.get("push_code").isEmpty()) {
                return StubServer.fail("推送码为空");
            }
            device.put("push_code", r.get("push_code"));
            return StubServer.ok();
        });
        server.route("/sys/search_cell", r -> {
            JSONArray found = new JSONArray();
            String key = r.get("key_word").trim();
            if (key.isEmpty()) {
                return StubServer.fail("请输入小区名称");
            }
            for (Object cell : server.data.getJSONArray("cells")) {
                if (((JSONObject) cell).getString("cell_name").contains(key)) {
                    found.add(cell);
                }
            }
            return StubServer.ok("cell_info", found);
        });
        server.route("/sys/search_near", r -> {
            String[] location = r.get("location").split(",");
            double lng;
            double lat;
            try {
                lng = Double.parseDouble(location[0]);
                lat = Double.parseDouble(location[1]);
            } catch (RuntimeException e) {
                return StubServer.fail("坐标格式错误");
            }
            JSONObject nearest = null;
            double best = r.getInt("radius");
            for (Object item : server.data.getJSONArray("cells")) {
                JSONObject cell = (JSONObject) item;
                double distance = distance(lng, lat, cell.getDoubleValue("lng"), cell.getDoubleValue("lat"));
                if (distance <= best) {
                    best = distance;
                    nearest = cell;
                }
            }
            if (nearest == null) {
                return StubServer.ok("cell_info", "");
            }
            JSONObject near = new JSONObject();
            near.put("cell_id", nearest.getIntValue("cell_id"));
            near.put("cell_name", nearest.getString("cell_name"));
            near.put("location", new double[]{nearest.getDoubleValue("lat"), nearest.getDoubleValue("lng")});
            return StubServer.ok("cell_info", near);
        });
        server.route("/sys/get_city_info", r -> StubServer.ok("zones", server.data.getJSONArray("cities")));
        server.route("/sys/get_area_info", r -> {
            if (find(server.data.getJSONArray("cities"), "city_id", r.getInt("city_id")) == null) {
                return StubServer.fail("城市不存在");
            }
            return StubServer.ok("areas", filter(server.data.getJSONArray("areas"), "city_id", r.getInt("city_id")));
        });
        server.route("/sys/get_cells_info", r -> {
            if (find(server.data.getJSONArray("cities"), "city_id", r.getInt("city_id")) == null) {
                return StubServer.fail("城市不存在");
            }
            return StubServer.ok("zones", filter(server.data.getJSONArray("cells"), "city_id", r.getInt("city_id")));
        });
        server.route("/sys/get_one_cell", r -> {
            JSONObject cell = find(server.data.getJSONArray("cells"), "cell_id", r.getInt("cell_id"));
            if (cell == null) {
                return StubServer.fail("小区不存在");
            }
            JSONObject info = new JSONObject();
            info.put("cell_id", cell.getIntValue("cell_id"));
            info.put("cell_name", cell.getString("cell_name"));
            info.put("area_id", cell.getIntValue("area_id"));
            info.put("area_name", find(server.data.getJSONArray("areas"), "area_id", cell.getIntValue("area_id")).getString("area_name"));
            info.put("city_id", cell.getIntValue("city_id"));
            info.put("city_name", find(server.data.getJSONArray("cities"), "city_id", cell.getIntValue("city_id")).getString("city_name"));
            return StubServer.ok("cell_info", info);
        });
        server.route("/other/get_qcloud_sign", r -> {
            String sign = UUID.randomUUID().toString().replace("-", "");
            runtime(server, "qcloud_signs").add(sign);
            return StubServer.ok("sign", sign);
        });
        server.route("/qcloud/upload", r -> {
            JSONObject answer = new JSONObject();
            if (!runtime(server, "qcloud_signs").contains(r.get("sign"))) {
                answer.put("code", -96);
                answer.put("message", "签名错误");
            } else if (r.body.length == 0) {
                answer.put("code", -97);
                answer.put("message", "文件为空");
            } else {
                String path = "/qcloud/" + r.get("bucket") + "/" + (server.files.size() + 1) + "_" + r.get("name");
                server.files.put(path, r.body);
                JSONObject data = new JSONObject();
                data.put("url", "http://api.market.example" + path);
                answer.put("code", 0);
                answer.put("data", data);
            }
            return answer;
        });
    }

    private static JSONArray filter(JSONArray list, String key, int id) {
        JSONArray found = new JSONArray();
        for (Object item : list) {
            if (((JSONObject) item).getIntValue(key) == id) {
                found.add(item);
            }
        }
        return found;
    }

    /** Metres between two points (longitude, latitude in degrees) on a sphere the earth's size. */
    private static double distance(double lng1, double lat1, double lng2, double lat2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
