/*
 * Registers one handler on /smartdevice/ that picks its answer by the service parameter and reads
 * and changes the shared "devices" data in place; a lock counts as the user's only when its keys
 * list has an entry with the user's uid, and the share endpoints check that before adding or
 * removing a share.
 */
package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The server stand-in's device server, /smartdevice/ with the service= parameter: the user's
 * cloud account, the door locks the user holds a key for, and the shares of a lock. Its answers
 * are {ret,data,msg}, ret 200 on success.
 */
final class DeviceRoutes {

    private DeviceRoutes() {
    }

    static void register(StubServer server) {
        server.route("/smartdevice/", r -> {
            JSONObject devices = server.data.getJSONObject("devices");
            int uid = r.getInt("uid");
            switch (r.get("service")) {
                case "ZgDevice.GetUserInfo":
                    for (Object account : devices.getJSONArray("accounts")) {
                        if (((JSONObject) account).getIntValue("uid") == uid) {
                            return answer(200, account, "");
                        }
                    }
                    return answer(404, "", "没有云账号");
                case "ZgDevice.GetByUser": {
                    JSONArray held = new JSONArray();
                    for (Object item : devices.getJSONArray("locks")) {
                        JSONObject device = keyed((JSONObject) item, uid);
                        if (device != null) {
                            held.add(device);
                        }
                    }
                    JSONObject data = new JSONObject();
                    data.put("devices", held);
                    return answer(200, data, "");
                }
                case "DeviceShare.GetByDevice": {
                    JSONArray records = new JSONArray();
                    for (Object share : devices.getJSONArray("shares")) {
                        if (((JSONObject) share).getIntValue("device_id") == r.getInt("deviceId")) {
                            records.add(share);
                        }
                    }
                    return answer(200, records, "");
                }
                case "DeviceShare.Add": {
                    if (!holdsKey(devices, uid, r.getInt("deviceId"))) {
                        return answer(403, "", "没有该设备的权限");
                    }
                    if (!r.get("sharePhone").matches("1\\d{10}")) {
                        return answer(400, "", "手机号格式错误");
                    }
                    JSONArray shares = devices.getJSONArray("shares");
                    long now = System.currentTimeMillis() / 1000;
                    int minutes = r.getInt("validMin");
                    JSONObject share = new JSONObject();
                    share.put("id", shares.isEmpty() ? 1 : shares.getJSONObject(shares.size() - 1).getIntValue("id") + 1);
                    share.put("device_id", r.getInt("deviceId"));
                    share.put("share_phone", r.get("sharePhone"));
                    share.put("valid_count", r.getInt("validCount"));
                    share.put("exp_time", minutes < 0 ? 0 : now + minutes * 60L);
                    share.put("create_time", now);
                    share.put("create_user", uid);
                    shares.add(share);
                    return answer(200, share, "");
                }
                case "DeviceShare.Del": {
                    JSONArray shares = devices.getJSONArray("shares");
                    for (int i = 0; i < shares.size(); i++) {
                        JSONObject share = shares.getJSONObject(i);
                        if (share.getIntValue("id") == r.getInt("id") && holdsKey(devices, uid, share.getIntValue("device_id"))) {
                            shares.remove(i);
                            return answer(200, "", "");
                        }
                    }
                    return answer(404, "", "分享记录不存在");
                }
                case "ZgDevice.GetDetail":
                case "Device.GetDetailBySn":
                    for (Object item : devices.getJSONArray("locks")) {
                        JSONObject device = keyed((JSONObject) item, uid);
                        if (device != null && device.getString("reader_sn").equals(r.get("sn"))) {
                            return answer(200, device, "");
                        }
                    }
                    return answer(404, "", "设备不存在");
                case "YsDevice.GetAccessToken": {
                    JSONObject token = new JSONObject();
                    token.put("accessToken", java.util.UUID.randomUUID().toString());
                    return answer(200, token, "");
                }
                case "Device.UnbindByUser":
                    for (Object item : devices.getJSONArray("cameras")) {
                        JSONObject camera = (JSONObject) item;
                        if (camera.getString("sn").equals(r.get("sn")) && camera.getIntValue("uid") == uid) {
                            devices.getJSONArray("cameras").remove(camera);
                            return answer(200, "", "");
                        }
                    }
                    return answer(404, "", "设备不存在");
                default:
                    return answer(400, "", "unknown service: " + r.get("service"));
            }
        });
    }

    private static boolean holdsKey(JSONObject devices, int uid, int deviceId) {
        JSONObject lock = StubServer.find(devices.getJSONArray("locks"), "id", deviceId);
        return lock != null && keyed(lock, uid) != null;
    }

    /** The lock as the user holds it (without the other users' keys, with the user's ekey), or null. */
    private static JSONObject keyed(JSONObject lock, int uid) {
        for (Object key : lock.getJSONArray("keys")) {
            if (((JSONObject) key).getIntValue("uid") == uid) {
                JSONObject device = lock.clone();
                device.remove("keys");
                device.put("ekey", ((JSONObject) key).getString("ekey"));
                return device;
            }
        }
        return null;
    }

    private static JSONObject answer(int ret, Object data, String msg) {
        JSONObject json = new JSONObject();
        json.put("ret", ret);
        json.put("data", data);
        json.put("msg", msg);
        return json;
    }
}
