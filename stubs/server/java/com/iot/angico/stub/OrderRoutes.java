/*
 * Registers handlers that change the shared server data in place. Placing an order checks the
 * address and stock, may spend points, lowers stock, then sets freight and applies a coupon before
 * the order is appended. Status changes move an order from to-receive to to-comment, from to-pay
 * to cancelled, or from cancelled or done to deleted, and commenting on the last uncommented line
 * makes it done.
 */
package com.iot.angico.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.iot.angico.stub.StubServer.pick;

/**
 * The server stand-in's cart, order, payment and comment endpoints, and the address list. Cart lines
 * are the shop's "carts" ({cart_id, uid, gid, num}), grouped here by their goods' category; orders are
 * kept under "orders" and addresses under "addresses". Freight is 5, free from 30 and on a user's
 * first order. Payment only hands out what the payment service needs; no answer here marks an order
 * paid, so it stays waiting for payment (status 1).
 */
final class OrderRoutes {

    /** Order status: 0 deleted, 1 to pay, 2 to send, 3 to receive, 4 to comment, 5 cancelled, 6 done. */
    static final int DELETED = 0, TO_PAY = 1, TO_SEND = 2, TO_RECEIVE = 3, TO_COMMENT = 4, CANCELLED = 5, DONE = 6;

    static final float FREIGHT = 5f;
    static final float FREE_FREIGHT_FROM = 30f;

    private OrderRoutes() {
    }

    static void register(StubServer server) {
        server.route("/cart/get_cart_info", r -> {
            Map<Integer, JSONObject> groups = new LinkedHashMap<>();
            for (JSONObject cart : ShopRoutes.list(server, "carts")) {
                JSONObject goods = ShopRoutes.find(server, "goods", "gid", cart.getIntValue("gid"));
                if (cart.getIntValue("uid") != r.getInt("uid") || goods == null) {
                    continue;
                }
                int cateId = goods.getIntValue("cate_id");
                JSONObject group = groups.get(cateId);
                if (group == null) {
                    JSONObject cate = ShopRoutes.find(server, "categories", "cate_id", cateId);
                    group = new JSONObject();
                    group.put("cate_id", cateId);
                    group.put("cate_name", cate == null ? "" : cate.getString("cate_name"));
                    group.put("list", new JSONArray());
                    groups.put(cateId, group);
                }
                JSONObject line = pick(goods, "gid", "gname", "ginfo", "pic", "pay_price", "tag_price", "stock_num", "cate_id");
                line.put("cart_id", cart.getIntValue("cart_id"));
                line.put("num", cart.getIntValue("num"));
                line.put("sell_cate", cateId);
                group.getJSONArray("list").add(line);
            }
            return StubServer.ok("sell_cate", new ArrayList<>(groups.values()));
        });
        server.route("/cart/goods_num_change", r -> {
            JSONObject cart = cartLine(server, r);
            if (cart == null) {
                return StubServer.fail("购物车中没有此商品");
            }
            int num = cart.getIntValue("num") + (r.getInt("type") == 1 ? 1 : -1);
            JSONObject goods = ShopRoutes.find(server, "goods", "gid", cart.getIntValue("gid"));
            if (num < 1) {
                return StubServer.fail("数量不能少于1");
            }
            if (goods == null || num > goods.getIntValue("stock_num")) {
                return StubServer.fail("库存不足");
            }
            cart.put("num", num);
            return StubServer.ok();
        });
        server.route("/cart/del_cart", r -> {
            JSONObject cart = cartLine(server, r);
            if (cart == null) {
                return StubServer.fail("购物车中没有此商品");
            }
            server.data.getJSONArray("carts").remove(cart);
            return StubServer.ok();
        });
        server.route("/user/profile_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject address : ShopRoutes.list(server, "addresses")) {
                if (address.getIntValue("uid") == r.getInt("uid")) {
                    list.add(address);
                }
            }
            return StubServer.ok("list", list);
        });
        server.route("/order/is_first_order", r -> {
            JSONObject answer = StubServer.ok();
            answer.put("is_first", ordersOf(server, r.getInt("uid")).isEmpty() ? 2 : 1);
            return answer;
        });
        server.route("/order/add_order", r -> addOrder(server, r));
        server.route("/order/get_order_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : ordersOf(server, r.getInt("uid"))) {
                int status = order.getIntValue("status");
                if (status != DELETED && (r.getInt("status") == 0 || r.getInt("status") == status)) {
                    list.add(0, pick(order, "oid", "order_code", "status", "total_money", "freight", "c_time", "goods_list"));
                }
            }
            return StubServer.ok("order", list);
        });
        server.route("/order/get_order_detail", r -> {
            JSONObject order = order(server, r);
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            JSONObject answer = StubServer.ok();
            answer.putAll(order);
            answer.put("order_id", order.getIntValue("oid"));
            return answer;
        });
        server.route("/order/status_change", r -> {
            JSONObject order = order(server, r);
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            int status = order.getIntValue("status");
            int type = r.getInt("type");
            if (type == 1 && status == TO_RECEIVE) {
                order.put("status", TO_COMMENT);
            } else if (type == 2 && status == TO_PAY) {
                order.put("status", CANCELLED);
            } else if (type == 3 && (status == CANCELLED || status == DONE)) {
                order.put("status", DELETED);
            } else {
                return StubServer.fail("订单状态不允许此操作");
            }
            return StubServer.ok();
        });
        server.route("/order/order_comment_list", r -> {
            JSONObject order = order(server, r);
            if (order == null) {
                return StubServer.fail("订单不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject goods : order.getJSONArray("goods_list").toJavaList(JSONObject.class)) {
                if (goods.getIntValue("commented") == 0) {
                    JSONObject item = pick(goods, "gid");
                    item.put("good_name", goods.getString("gname"));
                    item.put("good_photo", goods.getString("pic"));
                    list.add(item);
                }
            }
            return StubServer.ok("comment_list", list);
        });
        server.route("/goods/comment_goods", r -> comment(server, r));
        server.route("/pay/get_ali_orderStr", r -> {
            JSONObject order = payable(server, r);
            if (order == null) {
                return StubServer.fail("订单不可支付");
            }
            return StubServer.ok("orderStr", "out_trade_no=" + order.getString("order_code") + "&total_amount=" + price(order) + "&subject=" + order.getString("order_code"));
        });
        server.route("/pay/get_prepay_id", r -> {
            JSONObject order = payable(server, r);
            if (order == null) {
                return StubServer.fail("订单不可支付");
            }
            return StubServer.ok("prepay_id", "wx" + order.getString("order_code"));
        });
    }

    private static Object addOrder(StubServer server, StubServer.Request r) {
        int uid = r.getInt("uid");
        JSONObject address = ShopRoutes.find(server, "addresses", "ua_id", r.getInt("address_id"));
        if (uid <= 0 || address == null || address.getIntValue("uid") != uid) {
            return StubServer.fail("收货地址不存在");
        }
        JSONArray wanted = JSON.parseArray(r.get("goods_list"));
        if (wanted == null || wanted.isEmpty()) {
            return StubServer.fail("没有商品");
        }
        JSONArray goodsList = new JSONArray();
        float total = 0;
        for (JSONObject item : wanted.toJavaList(JSONObject.class)) {
            JSONObject goods = ShopRoutes.find(server, "goods", "gid", item.getIntValue("good_id"));
            int num = item.getIntValue("number");
            if (goods == null || num < 1 || num > goods.getIntValue("stock_num")) {
                return StubServer.fail((goods == null ? "商品" : goods.getString("gname")) + "库存不足");
            }
            JSONObject line = pick(goods, "gid", "gname", "pic", "tag_price", "pay_price");
            line.put("num", num);
            line.put("commented", 0);
            goodsList.add(line);
            total += goods.getFloatValue("pay_price") * num;
        }
        boolean integral = r.getInt("type") == 3;
        if (integral) {
            int cost = 0;
            for (JSONObject line : goodsList.toJavaList(JSONObject.class)) {
                cost += ShopRoutes.find(server, "goods", "gid", line.getIntValue("gid")).getIntValue("exp_num") * line.getIntValue("num");
            }
            JSONObject user = ShopRoutes.find(server, "users", "uid", uid);
            if (PointsRoutes.points(server, user) < cost) {
                return StubServer.fail("积分余额不足");
            }
            PointsRoutes.addPoints(server, user, -cost);
        }
        for (JSONObject line : goodsList.toJavaList(JSONObject.class)) {
            JSONObject goods = ShopRoutes.find(server, "goods", "gid", line.getIntValue("gid"));
            goods.put("stock_num", goods.getIntValue("stock_num") - line.getIntValue("num"));
        }
        float freight = integral || total >= FREE_FREIGHT_FROM || ordersOf(server, uid).isEmpty() ? 0 : FREIGHT;
        JSONObject coupon = ShopRoutes.find(server, "coupons", "coupon_id", r.getInt("coupon_id"));
        if (coupon != null && coupon.getIntValue("uid") == uid) {
            if (coupon.getIntValue("cate_id") == -1) {
                freight = 0;
            } else {
                total = Math.max(0, total - coupon.getFloatValue("price"));
            }
            coupon.put("status", 2);
        }
        int oid = 1;
        for (JSONObject order : ShopRoutes.list(server, "orders")) {
            oid = Math.max(oid, order.getIntValue("oid") + 1);
        }
        JSONObject order = new JSONObject();
        order.put("oid", oid);
        order.put("uid", uid);
        order.put("order_code", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", oid));
        order.put("status", integral && total == 0 ? TO_SEND : TO_PAY);
        order.put("address_id", address.getIntValue("ua_id"));
        order.put("receiver", address.getString("receiver"));
        order.put("mobile", address.getString("mobile"));
        order.put("addr", address.getString("city_name") + address.getString("area_name") + address.getString("cell_name") + address.getString("addr"));
        order.put("c_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        order.put("pay_time", "");
        order.put("out_trade_no", "");
        order.put("deliver_name", "");
        order.put("deliver_mobile", "");
        order.put("total_money", money(total));
        order.put("freight", money(freight));
        order.put("is_todoor", r.getInt("is_todoor"));
        order.put("tips", r.get("receive_time"));
        order.put("goods_list", goodsList);
        server.data.getJSONArray("orders").add(order);
        JSONObject info = new JSONObject();
        info.put("oid", oid);
        info.put("order_price", price(order));
        return StubServer.ok("order_info", info);
    }

    private static Object comment(StubServer server, StubServer.Request r) {
        if (r.get("content").trim().isEmpty()) {
            return StubServer.fail("评论内容不能为空");
        }
        JSONObject order = order(server, r);
        JSONObject goods = ShopRoutes.find(server, "goods", "gid", r.getInt("gid"));
        if (order == null || goods == null || order.getIntValue("status") != TO_COMMENT) {
            return StubServer.fail("该订单不能评论");
        }
        JSONObject line = null;
        boolean allDone = true;
        for (Object o : order.getJSONArray("goods_list")) {
            JSONObject item = (JSONObject) o;
            if (item.getIntValue("gid") == r.getInt("gid") && item.getIntValue("commented") == 0) {
                line = item;
            } else if (item.getIntValue("commented") == 0) {
                allDone = false;
            }
        }
        if (line == null) {
            return StubServer.fail("该商品已评论");
        }
        line.put("commented", 1);
        if (allDone) {
            order.put("status", DONE);
        }
        JSONObject user = ShopRoutes.find(server, "users", "uid", r.getInt("uid"));
        String name = user == null || user.getString("nickname").isEmpty() ? "匿名" : user.getString("nickname").substring(0, 1) + "**";
        JSONObject comment = new JSONObject();
        comment.put("star", Math.round(Float.parseFloat(r.get("m_star").isEmpty() ? "0" : r.get("m_star"))));
        comment.put("content", r.get("content"));
        comment.put("imgs", r.get("imgs").isEmpty() ? new JSONArray() : JSON.parseArray(r.get("imgs")));
        comment.put("c_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
        comment.put("avatar", user == null ? "" : user.getString("avatar"));
        comment.put("name", name);
        if (goods.getJSONArray("commemts") == null) {
            goods.put("commemts", new JSONArray());
        }
        goods.getJSONArray("commemts").add(0, comment);
        return StubServer.ok();
    }

    /** The user's order waiting for payment whose price is the amount asked, else null. */
    private static JSONObject payable(StubServer server, StubServer.Request r) {
        JSONObject order = order(server, r);
        if (order == null || order.getIntValue("status") != TO_PAY
                || Math.abs(Float.parseFloat(r.get("amount").isEmpty() ? "-1" : r.get("amount")) - Float.parseFloat(price(order))) > 0.005f) {
            return null;
        }
        return order;
    }

    private static String price(JSONObject order) {
        return money(order.getFloatValue("total_money") + order.getFloatValue("freight"));
    }

    private static String money(float value) {
        return String.format("%.2f", value);
    }

    private static List<JSONObject> ordersOf(StubServer server, int uid) {
        List<JSONObject> orders = new ArrayList<>();
        for (Object o : server.data.getJSONArray("orders")) {
            if (((JSONObject) o).getIntValue("uid") == uid) {
                orders.add((JSONObject) o);
            }
        }
        return orders;
    }

    private static JSONObject order(StubServer server, StubServer.Request r) {
        for (JSONObject order : ordersOf(server, r.getInt("uid"))) {
            if (order.getIntValue("oid") == r.getInt("oid") && order.getIntValue("status") != DELETED) {
                return order;
            }
        }
        return null;
    }

    private static JSONObject cartLine(StubServer server, StubServer.Request r) {
        for (Object o : server.data.getJSONArray("carts")) {
            JSONObject cart = (JSONObject) o;
            if (cart.getIntValue("cart_id") == r.getInt("cart_id") && cart.getIntValue("uid") == r.getInt("uid")) {
                return cart;
            }
        }
        return null;
    }
}
