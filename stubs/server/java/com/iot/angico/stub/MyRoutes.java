/*
 * Registers handlers that read and change the shared server data in place, picking a user's
 * records by their uid field, so later requests see every change made here: a claimed coupon takes
 * the user's uid, an edited or new default address clears the others, and listed messages are
 * marked read.
 */
package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's endpoints of the My tab: the profile, favourites' list and count, coupons,
 * delivery addresses, the account's bindings and counts (user/*), the messages (msg/*), feedback
 * and return requests (other/*). Coupons ("coupons"), messages ("messages") and addresses
 * ("addresses") are kept in the data; feedback and return requests are added to "feedbacks" and
 * "refunds". A request names its user by uid; an unknown uid is refused.
 */
final class MyRoutes {

    private MyRoutes() {
    }

    static void register(StubServer server) {
        server.route("/user/get_user_info", r -> {
            JSONObject user = user(server, r);
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            JSONObject info = new JSONObject();
            for (String key : new String[]{"mobile", "nickname", "avatar", "gender", "sign", "level", "invite_code"}) {
                info.put(key, user.get(key));
            }
            return StubServer.ok("user_info", info);
        });
        server.route("/user/save_user_info", r -> {
            JSONObject user = user(server, r);
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            if (r.get("nickname").trim().isEmpty()) {
                return StubServer.fail("昵称不能为空");
            }
            user.put("nickname", r.get("nickname"));
            user.put("avatar", r.get("avatar"));
            user.put("gender", r.getInt("gender"));
            user.put("sign", r.get("sign"));
            return StubServer.ok();
        });
        server.route("/user/get_fav_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject fav : mine(server, "favs", r.getInt("uid"))) {
                JSONObject goods = ShopRoutes.find(server, "goods", "gid", fav.getIntValue("gid"));
                if (goods != null) {
                    JSONObject item = new JSONObject();
                    item.put("fid", list.size() + 1);
                    item.put("gid", goods.getIntValue("gid"));
                    item.put("pic", goods.getString("pic"));
                    item.put("name", goods.getString("gname"));
                    item.put("title", goods.getString("gname"));
                    item.put("desc", goods.getString("ginfo"));
                    item.put("tag_price", goods.getString("tag_price"));
                    item.put("pay_price", goods.getString("pay_price"));
                    list.add(item);
                }
            }
            return StubServer.ok("list", list);
        });
        server.route("/user/get_fav_num", r -> StubServer.ok("favor_num", String.valueOf(mine(server, "favs", r.getInt("uid")).size())));
        server.route("/user/get_coupon_info", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject coupon : mine(server, "coupons", r.getInt("uid"))) {
                if (coupon.getIntValue("status") == r.getInt("status")) {
                    list.add(coupon);
                }
            }
            return StubServer.ok("coupons", list);
        });
        server.route("/user/add_coupon", r -> {
            if (user(server, r) == null) {
                return StubServer.fail("请先登录");
            }
            for (JSONObject coupon : mine(server, "coupons", 0)) {
                if (coupon.getString("ticket_no").equalsIgnoreCase(r.get("ticket_no").trim())) {
                    coupon.put("uid", r.getInt("uid"));
                    return StubServer.ok();
                }
            }
            return StubServer.fail("兑换码无效或已被使用");
        });
        server.route("/user/add_profile", r -> {
            if (user(server, r) == null) {
                return StubServer.fail("请先登录");
            }
            JSONObject address = new JSONObject();
            int id = 0;
            for (Object o : server.data.getJSONArray("addresses")) {
                id = Math.max(id, ((JSONObject) o).getIntValue("ua_id"));
            }
            address.put("ua_id", id + 1);
            address.put("uid", r.getInt("uid"));
            String error = fillAddress(server, address, r);
            if (error != null) {
                return StubServer.fail(error);
            }
            server.data.getJSONArray("addresses").add(address);
            return StubServer.ok();
        });
        server.route("/user/save_profile", r -> {
            JSONObject address = address(server, r);
            if (address == null) {
                return StubServer.fail("地址不存在");
            }
            JSONObject changed = address.clone();
            String error = fillAddress(server, changed, r);
            if (error != null) {
                return StubServer.fail(error);
            }
            address.putAll(changed);
            return StubServer.ok();
        });
        server.route("/user/del_profile", r -> {
            JSONObject address = address(server, r);
            if (address == null) {
                return StubServer.fail("地址不存在");
            }
            server.data.getJSONArray("addresses").remove(address);
            return StubServer.ok();
        });
        server.route("/user/get_user_res", r -> {
            JSONObject user = user(server, r);
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            int coupons = 0;
            for (JSONObject coupon : mine(server, "coupons", r.getInt("uid"))) {
                if (coupon.getIntValue("status") == 1) {
                    coupons++;
                }
            }
            JSONObject nums = new JSONObject();
            nums.put("coupon_num", String.valueOf(coupons));
            nums.put("favor_num", String.valueOf(mine(server, "favs", r.getInt("uid")).size()));
            // The points are kept on the user once the points endpoints have used them, else a
            // member's opening points stand in "members".
            JSONObject member = ShopRoutes.find(server, "members", "uid", user.getIntValue("uid"));
            int points = user.containsKey("integral") || member == null ? user.getIntValue("integral") : member.getIntValue("integral");
            nums.put("integral_num", String.valueOf(points));
            int[] counts = new int[4];
            for (JSONObject order : mine(server, "orders", r.getInt("uid"))) {
                int state = order.getIntValue("status");
                if (state >= 1 && state <= 4) {
                    counts[state - 1]++;
                }
            }
            JSONObject orders = new JSONObject();
            orders.put("wait_pay", String.valueOf(counts[0]));
            orders.put("wait_send", String.valueOf(counts[1]));
            orders.put("wait_take", String.valueOf(counts[2]));
            orders.put("wait_evaluate", String.valueOf(counts[3]));
            JSONObject answer = StubServer.ok("num_list", nums);
            answer.put("order_num", orders);
            return answer;
        });
        server.route("/user/check_account_bind", r -> {
            JSONObject user = user(server, r);
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            JSONObject binds = new JSONObject();
            for (String plat : new String[]{"weixin", "weibo", "qq"}) {
                binds.put(plat, user.getString(plat) == null || user.getString(plat).isEmpty() ? 0 : 1);
            }
            return StubServer.ok("bind_status", binds);
        });
        server.route("/msg/get_type_list", r -> {
            JSONArray list = new JSONArray();
            String[] titles = {"消息", "售后消息", "物业消息"};
            for (int type = 1; type <= 3; type++) {
                JSONObject item = null;
                int unread = 0;
                for (JSONObject message : mine(server, "messages", r.getInt("uid"))) {
                    if (message.getIntValue("type") == type) {
                        if (item == null) {
                            item = new JSONObject();
                            item.put("type", type);
                            item.put("title", titles[type - 1]);
                        }
                        item.put("c_time", message.getString("c_time"));
                        unread += message.getIntValue("state") == 0 ? 1 : 0;
                    }
                }
                if (item != null) {
                    item.put("unread_num", unread);
                    list.add(item);
                }
            }
            return StubServer.ok("list", list);
        });
        server.route("/msg/get_msg_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject message : mine(server, "messages", r.getInt("uid"))) {
                if (message.getIntValue("type") == r.getInt("type")) {
                    list.add(message.clone());
                    message.put("state", 1);
                }
            }
            return StubServer.ok("list", list);
        });
        server.route("/other/feedback", r -> {
            if (user(server, r) == null) {
                return StubServer.fail("请先登录");
            }
            if (r.get("feedback").trim().isEmpty()) {
                return StubServer.fail("反馈内容不能为空");
            }
            server.data.getJSONArray("feedbacks").add(record(r, "feedback"));
            return StubServer.ok();
        });
        server.route("/other/refund_goods", r -> {
            if (user(server, r) == null) {
                return StubServer.fail("请先登录");
            }
            if (r.get("reason").isEmpty()) {
                return StubServer.fail("请选择退货或退款原因");
            }
            server.data.getJSONArray("refunds").add(record(r, "cate", "amount", "reason", "info", "pic"));
            return StubServer.ok();
        });
        server.route("/src/app/after_sale.html", r -> "<html><head><meta charset=\"utf-8\"><title>售后说明</title></head><body>"
                + "<h3>售后说明</h3><p>1. 订单完成后，可在订单详情中申请退货退款、仅退货或仅退款。</p>"
                + "<p>2. 申请时须选择原因，可填写说明并上传图片。</p>"
                + "<p>3. 退款金额不超过订单实付金额，审核通过后原路退回。</p></body></html>");
    }

    /** The user that the request's uid names, or null. */
    static JSONObject user(StubServer server, StubServer.Request r) {
        return r.getInt("uid") > 0 ? ShopRoutes.find(server, "users", "uid", r.getInt("uid")) : null;
    }

    /** The records of the data key that belong to uid (0: the ones of nobody). */
    private static List<JSONObject> mine(StubServer server, String key, int uid) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = server.data.getJSONArray(key);
        for (int i = 0; all != null && i < all.size(); i++) {
            if (all.getJSONObject(i).getIntValue("uid") == uid) {
                list.add(all.getJSONObject(i));
            }
        }
        return list;
    }

    /** The request user's address named by ua_id, or null. */
    private static JSONObject address(StubServer server, StubServer.Request r) {
        for (JSONObject address : mine(server, "addresses", r.getInt("uid"))) {
            if (r.getInt("uid") > 0 && address.getIntValue("ua_id") == r.getInt("ua_id")) {
                return address;
            }
        }
        return null;
    }

    /**
     * Writes the request's address fields and the names of its city, area and cell into address;
     * a cell that is not in the named area and city is refused. A default address makes the
     * user's other addresses not default.
     */
    private static String fillAddress(StubServer server, JSONObject address, StubServer.Request r) {
        if (r.get("receiver").trim().isEmpty() || r.get("mobile").trim().isEmpty() || r.get("addr").trim().isEmpty()) {
            return "请填写完整的收货信息";
        }
        JSONObject city = ShopRoutes.find(server, "cities", "city_id", r.getInt("city_id"));
        JSONObject area = ShopRoutes.find(server, "areas", "area_id", r.getInt("area_id"));
        JSONObject cell = ShopRoutes.find(server, "cells", "cell_id", r.getInt("cell_id"));
        if (city == null || area == null || cell == null || area.getIntValue("city_id") != r.getInt("city_id")
                || cell.getIntValue("area_id") != r.getInt("area_id")) {
            return "请选择正确的市、区和小区";
        }
        for (String key : new String[]{"receiver", "mobile", "addr"}) {
            address.put(key, r.get(key));
        }
        address.put("city_id", r.getInt("city_id"));
        address.put("city_name", city.getString("city_name"));
        address.put("area_id", r.getInt("area_id"));
        address.put("area_name", area.getString("area_name"));
        address.put("cell_id", r.getInt("cell_id"));
        address.put("cell_name", cell.getString("cell_name"));
        address.put("is_default", r.getInt("is_default"));
        if (r.getInt("is_default") == 1) {
            for (JSONObject other : mine(server, "addresses", r.getInt("uid"))) {
                other.put("is_default", 0);
            }
        }
        return null;
    }

    private static JSONObject record(StubServer.Request r, String... keys) {
        JSONObject record = new JSONObject();
        record.put("uid", r.getInt("uid"));
        for (String key : keys) {
            record.put(key, r.get(key));
        }
        return record;
    }
}
