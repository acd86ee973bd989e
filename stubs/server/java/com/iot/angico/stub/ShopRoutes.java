package com.iot.angico.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.iot.angico.stub.StubServer.pick;

/**
 * The server stand-in's shop endpoints: goods, categories, search, flash sale, presell, the cart's
 * add and count, favourites and the share link. Goods and categories come from the data keys
 * "goods" and "categories"; the cart ("carts"), favourites ("favs") and searches ("searches") are
 * kept in the data as the app changes them.
 */
final class ShopRoutes {

    /** Goods per page of get_recom_goods. */
    static final int PAGE_SIZE = 4;

    private ShopRoutes() {
    }

    static void register(StubServer server) {
        server.route("/goods/carousel", r -> StubServer.ok("carousel", server.data.getJSONArray("carousel")));
        server.route("/pic/banner.html", r -> "<html><head><meta charset=\"utf-8\"><title>冬季鲜果节</title></head>"
                + "<body><h1>冬季鲜果节</h1><p>新鲜水果，满30元免运费。</p></body></html>");
        server.route("/goods/goods_cate_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject cate : list(server, "categories")) {
                if (cate.getIntValue("index_show") == 1) {
                    list.add(pick(cate, "cate_id", "cate_name", "photo", "index_show"));
                }
            }
            return StubServer.ok("cate_list", list);
        });
        server.route("/goods/get_fresh", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject cate : list(server, "categories")) {
                if (cate.getIntValue("fresh") == 1) {
                    list.add(pick(cate, "cate_id", "cate_name", "photo", "slogan", "main_id"));
                }
            }
            return StubServer.ok("fresh_list", list);
        });
        server.route("/goods/get_limit_time", r -> {
            JSONObject info = new JSONObject();
            JSONArray sale = new JSONArray();
            for (JSONObject goods : list(server, "goods")) {
                JSONObject flash = goods.getJSONObject("flash");
                if (flash != null && flash.getIntValue("state") == 1) {
                    info.put("count_down", flash.getIntValue("end_time"));
                    JSONObject item = pick(goods, "gid", "tag_price", "pay_price", "type");
                    item.put("good_name", goods.getString("gname"));
                    item.put("good_photo", goods.getString("pic"));
                    sale.add(item);
                }
            }
            info.put("sale_info", sale);
            return StubServer.ok("limit_info", info);
        });
        server.route("/goods/get_per_sell", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject goods : list(server, "goods")) {
                if (goods.containsKey("presell")) {
                    JSONObject item = new JSONObject();
                    item.put("good_name", goods.getString("gname"));
                    item.put("good_photo", goods.getJSONObject("presell").getString("background"));
                    item.put("pay_price", goods.getJSONObject("presell").getString("persell_price"));
                    list.add(item);
                }
            }
            return StubServer.ok("per_sell", list);
        });
        server.route("/goods/goods_presell", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject goods : list(server, "goods")) {
                if (goods.containsKey("presell")) {
                    JSONObject item = goods.getJSONObject("presell").clone();
                    item.put("good_id", goods.getIntValue("gid"));
                    list.add(item);
                }
            }
            return StubServer.ok("presells", list);
        });
        server.route("/goods/get_recom_goods", r -> {
            List<JSONObject> recom = new ArrayList<>();
            for (JSONObject goods : list(server, "goods")) {
                if (goods.getIntValue("recom") == 1) {
                    recom.add(goods);
                }
            }
            int from = (Math.max(r.getInt("page"), 1) - 1) * PAGE_SIZE;
            JSONArray page = new JSONArray();
            for (int i = from; i < recom.size() && i < from + PAGE_SIZE; i++) {
                JSONObject item = pick(recom.get(i), "gid", "ginfo", "tag_price", "pay_price", "stock_num");
                item.put("good_name", recom.get(i).getString("gname"));
                item.put("good_photo", recom.get(i).getString("pic"));
                page.add(item);
            }
            return StubServer.ok("goods_list", page);
        });
        server.route("/goods/main_cate", r -> {
            Map<Integer, JSONObject> mains = new LinkedHashMap<>();
            for (JSONObject cate : list(server, "categories")) {
                if (cate.getIntValue("main_id") > 0 && !mains.containsKey(cate.getIntValue("main_id"))) {
                    mains.put(cate.getIntValue("main_id"), pick(cate, "main_id", "main_name"));
                }
            }
            return StubServer.ok("main_cate", new ArrayList<>(mains.values()));
        });
        server.route("/goods/goods_sec_list", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject cate : list(server, "categories")) {
                if (cate.getIntValue("main_id") == r.getInt("main_id")) {
                    JSONObject sec = pick(cate, "cate_id");
                    sec.put("sec_name", cate.getString("cate_name"));
                    JSONArray goodInfo = new JSONArray();
                    for (JSONObject goods : goodsOf(server, cate.getIntValue("cate_id"))) {
                        JSONObject item = pick(goods, "gid");
                        item.put("good_name", goods.getString("gname"));
                        item.put("good_list_photo", goods.getString("pic"));
                        goodInfo.add(item);
                    }
                    sec.put("good_info", goodInfo);
                    list.add(sec);
                }
            }
            return StubServer.ok("sec_list", list);
        });
        server.route("/goods/get_topics", r -> {
            JSONObject cate = find(server, "categories", "cate_id", r.getInt("cate_id"));
            if (cate == null) {
                return StubServer.fail("没有此分类");
            }
            List<JSONObject> goods = goodsOf(server, cate.getIntValue("cate_id"));
            if (!r.get("order").isEmpty()) {
                // order 0: price from low to high, 1: from high to low
                Comparator<JSONObject> byPrice = Comparator.comparingDouble(g -> g.getDoubleValue("pay_price"));
                goods.sort(r.getInt("order") == 1 ? byPrice.reversed() : byPrice);
            }
            JSONArray list = new JSONArray();
            for (JSONObject g : goods) {
                list.add(pick(g, "gid", "gname", "pic", "pay_price", "tag_price"));
            }
            JSONObject topics = new JSONObject();
            topics.put("name", cate.getString("cate_name"));
            topics.put("pic", new JSONArray(java.util.Collections.singletonList(cate.getString("photo"))));
            topics.put("total", list.size());
            topics.put("list", list);
            return StubServer.ok("topics", topics);
        });
        server.route("/goods/goods_search", r -> {
            String word = r.get("key_word").trim();
            JSONArray list = new JSONArray();
            for (JSONObject goods : list(server, "goods")) {
                if (!word.isEmpty() && goods.getString("gname").contains(word)) {
                    list.add(pick(goods, "gid", "gname"));
                }
            }
            if (!list.isEmpty() && r.getInt("uid") > 0) {
                JSONObject record = new JSONObject();
                record.put("uid", r.getInt("uid"));
                record.put("key_word", word);
                server.data.getJSONArray("searches").add(record);
            }
            return StubServer.ok("list", list);
        });
        server.route("/goods/get_search_history", r -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            List<String> mine = new ArrayList<>();
            for (JSONObject record : list(server, "searches")) {
                String word = record.getString("key_word");
                counts.merge(word, 1, Integer::sum);
                if (r.getInt("uid") > 0 && record.getIntValue("uid") == r.getInt("uid") && !mine.contains(word)) {
                    mine.add(word);
                }
            }
            List<Map.Entry<String, Integer>> frequent = new ArrayList<>(counts.entrySet());
            frequent.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray highFreq = new JSONArray();
            for (int i = 0; i < frequent.size() && i < 6; i++) {
                highFreq.add(word(frequent.get(i).getKey(), frequent.get(i).getValue()));
            }
            JSONArray userRecord = new JSONArray();
            for (String word : mine) {
                userRecord.add(word(word, counts.get(word)));
            }
            JSONObject history = new JSONObject();
            history.put("high_freq", highFreq);
            history.put("user_record", userRecord);
            return StubServer.ok("history", history);
        });
        server.route("/goods/goods_detail", r -> {
            JSONObject goods = find(server, "goods", "gid", r.getInt("gid"));
            if (goods == null) {
                return StubServer.fail("商品不存在");
            }
            JSONObject detail = StubServer.ok();
            detail.putAll(pick(goods, "gid", "gname", "ginfo", "tag_price", "pay_price", "cate_id", "imgs", "stock_num", "sale_num"));
            detail.put("title", goods.getString("gname"));
            detail.put("pic", goods.getJSONArray("pics"));
            detail.put("commemts", goods.containsKey("commemts") ? goods.getJSONArray("commemts") : new JSONArray());
            detail.put("recommend", new JSONArray());
            detail.put("is_fav", favIndex(server, r.getInt("uid"), goods.getIntValue("gid")) >= 0 ? 1 : 0);
            return detail;
        });
        server.route("/goods/flash_sale", r -> {
            JSONObject slot = null;
            for (JSONObject goods : list(server, "goods")) {
                JSONObject flash = goods.getJSONObject("flash");
                if (flash != null && flash.getIntValue("type") == r.getInt("type")) {
                    if (slot == null) {
                        slot = pick(flash, "type", "end_time", "state");
                        slot.put("list", new JSONArray());
                    }
                    JSONObject item = pick(goods, "gid", "gname", "sale_num", "pay_price", "tag_price", "pic", "type");
                    int all = goods.getIntValue("sale_num") + goods.getIntValue("stock_num");
                    item.put("sale_ratio", String.valueOf(all == 0 ? 100 : goods.getIntValue("sale_num") * 100 / all));
                    slot.getJSONArray("list").add(item);
                }
            }
            JSONArray saleInfo = new JSONArray();
            if (slot != null) {
                saleInfo.add(slot);
            }
            return StubServer.ok("sale_info", saleInfo);
        });
        server.route("/goods/get_pack_goods", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject goods : list(server, "goods")) {
                if (goods.getIntValue("pack") == 1) {
                    list.add(named(goods));
                }
            }
            return StubServer.ok("goods_list", list);
        });
        server.route("/goods/get_top5_advert", r -> {
            List<JSONObject> goods = new ArrayList<>(list(server, "goods"));
            goods.sort((a, b) -> b.getIntValue("likes_num") - a.getIntValue("likes_num"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < goods.size() && i < 5; i++) {
                JSONObject item = named(goods.get(i));
                item.put("likes_num", goods.get(i).getIntValue("likes_num"));
                list.add(item);
            }
            return StubServer.ok("goods_list", list);
        });
        server.route("/cart/add_cart", r -> {
            if (r.getInt("uid") <= 0) {
                return StubServer.fail("请先登录");
            }
            JSONObject goods = find(server, "goods", "gid", r.getInt("gid"));
            if (goods == null) {
                return StubServer.fail("商品不存在");
            }
            JSONObject line = null;
            int maxId = 0;
            for (JSONObject cart : list(server, "carts")) {
                maxId = Math.max(maxId, cart.getIntValue("cart_id"));
                if (cart.getIntValue("uid") == r.getInt("uid") && cart.getIntValue("gid") == r.getInt("gid")) {
                    line = cart;
                }
            }
            int num = line == null ? 1 : line.getIntValue("num") + 1;
            if (num > goods.getIntValue("stock_num")) {
                return StubServer.fail("库存不足");
            }
            if (line == null) {
                line = new JSONObject();
                line.put("cart_id", maxId + 1);
                line.put("uid", r.getInt("uid"));
                line.put("gid", r.getInt("gid"));
                server.data.getJSONArray("carts").add(line);
            }
            line.put("num", num);
            return StubServer.ok("cart_id", line.getIntValue("cart_id"));
        });
        server.route("/cart/get_cart_num", r -> {
            int num = 0;
            for (JSONObject cart : list(server, "carts")) {
                if (cart.getIntValue("uid") == r.getInt("uid")) {
                    num += cart.getIntValue("num");
                }
            }
            return StubServer.ok("cart_num", String.valueOf(num));
        });
        server.route("/user/add_fav", r -> {
            if (find(server, "goods", "gid", r.getInt("gid")) == null) {
                return StubServer.fail("商品不存在");
            }
            if (favIndex(server, r.getInt("uid"), r.getInt("gid")) < 0) {
                JSONObject fav = new JSONObject();
                fav.put("uid", r.getInt("uid"));
                fav.put("gid", r.getInt("gid"));
                server.data.getJSONArray("favs").add(fav);
            }
            return StubServer.ok();
        });
        server.route("/user/cancel_fav", r -> {
            int index = favIndex(server, r.getInt("uid"), r.getInt("gid"));
            if (index < 0) {
                return StubServer.fail("未收藏此商品");
            }
            server.data.getJSONArray("favs").remove(index);
            return StubServer.ok();
        });
        server.route("/integral/share_url", r -> StubServer.ok("share_info", server.data.getJSONObject("share_info")));
    }

    static List<JSONObject> list(StubServer server, String key) {
        return server.data.getJSONArray(key).toJavaList(JSONObject.class);
    }

    static JSONObject find(StubServer server, String key, String idKey, int id) {
        return StubServer.find(server.data.getJSONArray(key), idKey, id);
    }

    private static List<JSONObject> goodsOf(StubServer server, int cateId) {
        List<JSONObject> goods = new ArrayList<>();
        for (JSONObject g : list(server, "goods")) {
            if (g.getIntValue("cate_id") == cateId) {
                goods.add(g);
            }
        }
        return goods;
    }

    private static int favIndex(StubServer server, int uid, int gid) {
        List<JSONObject> favs = list(server, "favs");
        for (int i = 0; i < favs.size(); i++) {
            if (favs.get(i).getIntValue("uid") == uid && favs.get(i).getIntValue("gid") == gid) {
                return i;
            }
        }
        return -1;
    }

    /** The goods under the names good_name and good_photo, as the home's side lists read them. */
    private static JSONObject named(JSONObject goods) {
        JSONObject item = pick(goods, "gid", "pay_price", "tag_price");
        item.put("good_name", goods.getString("gname"));
        item.put("good_photo", goods.getString("pic"));
        return item;
    }

    private static JSONObject word(String word, int count) {
        JSONObject item = new JSONObject();
        item.put("key_word", word);
        item.put("count", count);
        return item;
    }
}
