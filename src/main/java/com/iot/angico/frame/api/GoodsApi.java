/*
 * Builds the goods-related requests for the market service. Each method fills a fresh
 * RequestParams with its arguments plus values read at call time from IDAuth, AGUtil and AGConfig,
 * then hands the parameters, an endpoint address and the caller's handler to the inherited
 * getHttp, so any result reaches the caller only through that handler. No method keeps state
 * between calls; the only shared state is the single instance held for getInstance. Whether uid is
 * sent differs by method: some always send it, some only while AGConfig.isLogin is true, and some
 * never do.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class GoodsApi extends Async implements ApiConfig.METHOD_GOODS{
    /**
     * The one shared instance, created lazily by getInstance and kept in this static field
     * afterwards.
     */
    private static GoodsApi goodsApi=null;
    /**
     * Tests the field once without the lock and again inside the class lock, so a caller that
     * loses the race to the lock finds the instance already built and does not create a second
     * one.
     */
    public static GoodsApi getInstance(){
        if(goodsApi==null){
            synchronized (GoodsApi.class){
                if(goodsApi==null){
                    goodsApi=new GoodsApi();
                }
            }
        }
        return goodsApi;
    }
    /**
     * uid is added only while AGConfig.isLogin is true, but did is always added, so a logged-out
     * search still carries did, the keyword and the cell id.
     */
    public void goods_search(String key_word, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        if (AGConfig.isLogin) {
            params.put("uid", IDAuth.getUid());
        }
        params.put("did", IDAuth.getDid());
        params.put("key_word",key_word);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/goods_search",params,handler);
    }

    /**
     * Same identity rule as goods_search, but without the cell id.
     */
    public void search_cate(String key_word, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        if (AGConfig.isLogin) {
            params.put("uid", IDAuth.getUid());
        }
        params.put("did", IDAuth.getDid());
        params.put("key_word",key_word);
        getHttp(1, "http://api.market.example/goods/search_cate",params,handler);
    }

    /**
     * Unlike goods_search, uid is put unconditionally here, so IDAuth.getUid() is read even when
     * AGConfig.isLogin is false.
     */
    public void get_search_history(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        getHttp(1, "http://api.market.example/goods/get_search_history",params,handler);
    }

    /**
     * Sends only main_id, with no identity or cell id.
     */
    public void goods_list(int main_id, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("main_id", main_id);
        getHttp(1, "http://api.market.example/goods/goods_list",params,handler);
    }

    /**
     * This overload and the next hit the same endpoint; this one leaves out order entirely rather
     * than sending a default value for it.
     */
    public void get_topics(int cate_id, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cate_id", cate_id);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_topics",params,handler);
    }

    public void get_topics(int cate_id, int order, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cate_id", cate_id);
        params.put("cell_id", AGUtil.getCellId());
        params.put("order", order);
        getHttp(1, "http://api.market.example/goods/get_topics",params,handler);
    }

    /**
     * type is passed through unchecked together with the cell id.
     */
    public void flash_sale(int type, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("type",type);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/flash_sale",params,handler);
    }

    public void goods_presell(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/goods_presell",params,handler);
    }

    /**
     * Here did is gated on login as well as uid, so a logged-out request carries gid alone.
     */
    public void goods_detail(int gid, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        if(AGConfig.isLogin){
            params.put("uid", IDAuth.getUid());
            params.put("did", IDAuth.getDid());
        }
        params.put("gid",gid);
        getHttp(1, "http://api.market.example/goods/goods_detail",params,handler);
    }

    /**
     * The three star ratings are sent as separate float fields beside content, imgs and oid; this
     * is the only request in the class that passes 2, not 1, as getHttp's first argument.
     */
    public void comment_goods(int gid, float m_star, float s_star, float r_star, String content, String imgs, int oid, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("gid",gid);
        params.put("m_star",m_star);
        params.put("s_star",s_star);
        params.put("r_star",r_star);
        params.put("content",content);
        params.put("imgs",imgs);
        params.put("oid",oid);
        getHttp(2, "http://api.market.example/goods/comment_goods",params,handler);
    }

    /**
     * Like carousel, goods_cate_list, get_fresh, get_limit_time, get_per_sell, get_pack_goods and
     * get_top5_advert, this request carries the cell id and nothing else.
     */
    public void main_cate(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/main_cate",params,handler);
    }

    /**
     * Takes the same main_id as goods_list but also adds the cell id.
     */
    public void goods_sec_list(int main_id,JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("main_id", main_id);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/goods_sec_list",params,handler);
    }

    public void carousel(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/carousel",params,handler);
    }

    public void goods_cate_list(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/goods_cate_list",params,handler);
    }

    public void get_fresh(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_fresh",params,handler);
    }

    public void get_limit_time(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_limit_time",params,handler);
    }

    public void get_per_sell(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_per_sell",params,handler);
    }

    /**
     * Follows goods_search's identity rule: uid only when logged in, did always; the chosen
     * goods_id goes with the keyword.
     */
    public void add_search_history(String key_word, int goods_id, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        if (AGConfig.isLogin) {
            params.put("uid", IDAuth.getUid());
        }
        params.put("did", IDAuth.getDid());
        params.put("key_word",key_word);
        params.put("goods_id", goods_id);
        getHttp(1, "http://api.market.example/goods/add_search_history",params,handler);
    }

    /**
     * get_integral_goods_free sends exactly these five fields and differs only in endpoint.
     */
    public void get_integral_goods(int page, String order_cate, int order_val, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("page",page);
        params.put("order_cate",order_cate);
        params.put("order_val",order_val);
        getHttp(1, "http://api.market.example/goods/get_integral_goods",params,handler);
    }

    public void get_integral_goods_free(int page, String order_cate, int order_val, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("page",page);
        params.put("order_cate",order_cate);
        params.put("order_val",order_val);
        getHttp(1, "http://api.market.example/goods/get_integral_goods_free",params,handler);
    }

    public void get_member_goods(int page, int type, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("page",page);
        params.put("type",type);
        getHttp(1, "http://api.market.example/goods/get_member_goods",params,handler);
    }

    /**
     * Sends uid unconditionally with the cell id but, unlike the other uid-bearing calls here, no
     * did.
     */
    public void advert_pic(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        params.put("uid", IDAuth.getUid());
        getHttp(1, "http://api.market.example/goods/advert_pic",params,handler);
    }

    /**
     * page is passed as given; no bounds are checked here.
     */
    public void get_recom_goods(int page, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("page",page);
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_recom_goods",params,handler);
    }

    public void get_pack_goods(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_pack_goods",params,handler);
    }

    public void get_top5_advert(JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1, "http://api.market.example/goods/get_top5_advert",params,handler);
    }

    /**
     * Always sends uid and did, so it does not consult AGConfig.isLogin.
     */
    public void advert_like(int advert_id, JsonHttpResponseHandler handler) {
        RequestParams params=new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("advert_id", advert_id);
        getHttp(1, "http://api.market.example/goods/advert_like",params,handler);
    }

}
