package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The server stand-in's points endpoints: the member's points and level, points for the day's
 * sign-in and for the day's advert cards (once a day each), the points goods (the goods of type 3;
 * the free ones cost no money), the member goods of each level band, the advert cards and their
 * likes, the lottery with its prizes and the points rules page.
 * A user's points are kept on the user as "integral", where the My tab reads them; "members" holds
 * each member's growth value (every point earned adds to it; level n ends at n * LEVEL_SPAN), the
 * day of the last advert reward and the points a user starts with. A draw costs DRAW_COST points
 * and wins one of "prizes" by weight out of 100, else prize type NO_PRIZE.
 */
final class PointsRoutes {

    static final int ADVERT_POINTS = 10;
    static final int DRAW_COST = 20;
    static final int LEVEL_SPAN = 500;
    static final int NO_PRIZE = 17;
    private static final int PAGE_SIZE = 10;
    private static final Random RANDOM = new Random();

    private PointsRoutes() {
    }

    static void register(StubServer server) {
        server.route("/integral/get_member_info", r -> {
            JSONObject user = ShopRoutes.find(server, "users", "uid", r.getInt("uid"));
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            int points = points(server, user);
            int exp = member(server, user).getIntValue("exp");
            int lower = 0;
            int others = 0;
            for (JSONObject other : ShopRoutes.list(server, "members")) {
                if (other.getIntValue("uid") != user.getIntValue("uid")) {
                    others++;
                    lower += other.getIntValue("exp") < exp ? 1 : 0;
                }
            }
            int level = user.getIntValue("level");
            JSONObject info = new JSONObject();
            info.put("cs_exp", points);
            info.put("avatar", user.getString("avatar"));
            info.put("nickname", user.getString("nickname"));
            info.put("rank_percent", others == 0 ? 0 : lower * 100f / others);
            info.put("level", level);
            info.put("next_level", level + 1);
            info.put("upgrade_integral", level * LEVEL_SPAN - exp);
            return StubServer.ok("member_info", info);
        });
        server.route("/integral/add_inte", r -> {
            JSONObject user = ShopRoutes.find(server, "users", "uid", r.getInt("uid"));
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            int points;
            if ("sign".equals(r.get("event"))) {
                points = AccountRoutes.sign(server, r.getInt("uid"));
            } else if ("advert".equals(r.get("event"))) {
                JSONObject member = member(server, user);
                String today = LocalDate.now().toString();
                points = today.equals(member.getString("advert_date")) ? 0 : ADVERT_POINTS;
                member.put("advert_date", today);
            } else {
                return StubServer.fail("未知的积分事件");
            }
            if (points == 0) {
                return StubServer.fail("今日积分已领取");
            }
            addPoints(server, user, points);
            return StubServer.ok();
        });
        server.route("/goods/get_integral_goods", r -> StubServer.ok("inte_goods", integralGoods(server, r, false)));
        server.route("/goods/get_integral_goods_free", r -> StubServer.ok("inte_goods", integralGoods(server, r, true)));
        server.route("/goods/get_member_goods", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject item : ShopRoutes.list(server, "member_goods")) {
                JSONObject goods = ShopRoutes.find(server, "goods", "gid", item.getIntValue("gid"));
                if (item.getIntValue("type") == r.getInt("type") && goods != null) {
                    JSONObject line = new JSONObject();
                    line.put("gid", goods.getIntValue("gid"));
                    line.put("good_name", goods.getString("gname"));
                    line.put("good_photo", goods.getString("pic"));
                    line.put("tag_price", goods.getString("pay_price"));
                    line.put("pay_price", item.getString("pay_price"));
                    line.put("user_level", String.valueOf((item.getIntValue("type") - 1) * 4 + 1));
                    list.add(line);
                }
            }
            return StubServer.ok("member_goods", page(list, r.getInt("page")));
        });
        server.route("/goods/advert_pic", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject advert : ShopRoutes.list(server, "adverts")) {
                JSONObject goods = ShopRoutes.find(server, "goods", "gid", advert.getIntValue("gid"));
                JSONObject card = new JSONObject();
                card.put("advert_id", advert.getIntValue("advert_id"));
                card.put("gid", goods.getIntValue("gid"));
                card.put("good_name", goods.getString("gname"));
                card.put("good_info", goods.getString("ginfo"));
                card.put("good_photo", goods.getString("pic"));
                card.put("tag_price", goods.getString("tag_price"));
                card.put("pay_price", goods.getString("pay_price"));
                int favor = 0;
                for (JSONObject fav : ShopRoutes.list(server, "favs")) {
                    if (fav.getIntValue("uid") == r.getInt("uid") && fav.getIntValue("gid") == goods.getIntValue("gid")) {
                        favor = 1;
                    }
                }
                card.put("is_favor", favor);
                list.add(card);
            }
            return StubServer.ok("advert_info", list);
        });
        server.route("/goods/advert_like", r -> {
            JSONObject advert = ShopRoutes.find(server, "adverts", "advert_id", r.getInt("advert_id"));
            if (r.getInt("uid") <= 0) {
                return StubServer.fail("请先登录");
            }
            if (advert == null) {
                return StubServer.fail("广告不存在");
            }
            JSONArray liked = advert.getJSONArray("liked");
            if (liked.contains(r.getInt("uid"))) {
                return StubServer.fail("已经赞过了");
            }
            liked.add(r.getInt("uid"));
            JSONObject goods = ShopRoutes.find(server, "goods", "gid", advert.getIntValue("gid"));
            goods.put("likes_num", goods.getIntValue("likes_num") + 1);
            return StubServer.ok();
        });
        server.route("/activity/draw_lottery", r -> {
            JSONObject user = ShopRoutes.find(server, "users", "uid", r.getInt("uid"));
            if (user == null) {
                return StubServer.fail("请先登录");
            }
            if (points(server, user) < DRAW_COST) {
                return StubServer.fail("积分不足，每次抽奖需" + DRAW_COST + "积分");
            }
            addPoints(server, user, -DRAW_COST);
            int roll = RANDOM.nextInt(100);
            for (JSONObject prize : ShopRoutes.list(server, "prizes")) {
                roll -= prize.getIntValue("weight");
                if (roll < 0) {
                    JSONObject win = new JSONObject();
                    win.put("uid", user.getIntValue("uid"));
                    win.put("prize_type", prize.getIntValue("prize_type"));
                    win.put("award", prize.getString("award"));
                    win.put("c_time", String.valueOf(System.currentTimeMillis() / 1000));
                    // Points are paid at once; goods are sent (status 1 派送中).
                    win.put("status", prize.getIntValue("points") > 0 ? 2 : 1);
                    server.data.getJSONArray("wins").add(win);
                    addPoints(server, user, prize.getIntValue("points"));
                    return StubServer.ok("prize_type", prize.getIntValue("prize_type"));
                }
            }
            return StubServer.ok("prize_type", NO_PRIZE);
        });
        server.route("/activity/get_win_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject win : ShopRoutes.list(server, "wins")) {
                if (win.getIntValue("uid") == r.getInt("uid")) {
                    list.add(0, win);
                }
            }
            return StubServer.ok("win_list", list);
        });
        server.route("/src/app/point.html", r -> "<html><head><meta charset=\"utf-8\"><title>积分规则</title></head><body>"
                + "<h3>积分规则</h3><p>每日签到得" + AccountRoutes.SIGN_POINTS + "积分，看完每日好商品得" + ADVERT_POINTS + "积分，每天各一次。</p>"
                + "<p>积分可在积分商城兑换商品，每次抽奖消耗" + DRAW_COST + "积分。</p>"
                + "<p>获得的积分同时计入成长值，每" + LEVEL_SPAN + "成长值升一级。</p></body></html>");
    }

    /**
     * Adds points (or takes them, when negative) to the user; points earned also add to the growth
     * value, which raises the level.
     */
    static void addPoints(StubServer server, JSONObject user, int points) {
        JSONObject member = member(server, user);
        user.put("integral", user.getIntValue("integral") + points);
        if (points > 0) {
            int exp = member.getIntValue("exp") + points;
            member.put("exp", exp);
            while (exp >= user.getIntValue("level") * LEVEL_SPAN) {
                user.put("level", user.getIntValue("level") + 1);
            }
        }
    }

    /** The user's points; other families read them here, so that a new user's opening points count. */
    static int points(StubServer server, JSONObject user) {
        member(server, user);
        return user.getIntValue("integral");
    }

    /** The user's member record, made on first use; a user without points yet gets its opening points. */
    private static JSONObject member(StubServer server, JSONObject user) {
        JSONObject member = ShopRoutes.find(server, "members", "uid", user.getIntValue("uid"));
        if (member == null) {
            member = new JSONObject();
            member.put("uid", user.getIntValue("uid"));
            member.put("integral", 0);
            member.put("exp", 0);
            member.put("advert_date", "");
            server.data.getJSONArray("members").add(member);
        }
        if (!user.containsKey("integral")) {
            user.put("integral", member.getIntValue("integral"));
        }
        return member;
    }

    /**
     * The points goods, sorted by order_cate (exchange_num, exp_num or c_time, the listing order),
     * order_val 0 largest first, 1 smallest first.
     */
    private static JSONArray integralGoods(StubServer server, StubServer.Request r, boolean free) {
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject item : ShopRoutes.list(server, "goods")) {
            if (item.getIntValue("type") == 3 && (!free || item.getFloatValue("pay_price") == 0)) {
                goods.add(item);
            }
        }
        final String key = "exp_num".equals(r.get("order_cate")) ? "exp_num" : "c_time".equals(r.get("order_cate")) ? "gid" : "sale_num";
        goods.sort(Comparator.comparingInt(item -> item.getIntValue(key)));
        if (r.getInt("order_val") == 0) {
            Collections.reverse(goods);
        }
        JSONArray list = new JSONArray();
        for (JSONObject item : goods) {
            JSONObject line = new JSONObject();
            line.put("gid", item.getIntValue("gid"));
            line.put("good_name", item.getString("gname"));
            line.put("good_photo", item.getString("pic"));
            line.put("tag_price", item.getString("tag_price"));
            line.put("pay_price", item.getString("pay_price"));
            line.put("exp_num", item.getString("exp_num"));
            line.put("exchange_num", item.getIntValue("sale_num"));
            list.add(line);
        }
        return page(list, r.getInt("page"));
    }

    private static JSONArray page(JSONArray list, int page) {
        int from = Math.max(page - 1, 0) * PAGE_SIZE;
        return new JSONArray(list.subList(Math.min(from, list.size()), Math.min(from + PAGE_SIZE, list.size())));
    }
}
