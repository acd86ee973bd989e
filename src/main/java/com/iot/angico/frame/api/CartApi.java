/*
 * Lazily created singleton that sends the cart requests. Each method builds RequestParams with the
 * uid and did from IDAuth and adds its own fields. It then hands the METHOD_CART path and the
 * caller's JsonHttpResponseHandler to the inherited getHttp. Nothing is returned; results arrive
 * only through the handler.
 */
package com.iot.angico.frame.api;

import com.iot.angico.frame.net.Async;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.IDAuth;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class CartApi extends Async implements ApiConfig.METHOD_CART{

    private static CartApi cartApi = null;

    /**
     * The lock is entered only while the instance is still null, and the second check stops two
     * racing threads from both creating one.
     */
    public static CartApi getInstance() {
        if (null == cartApi) {
            synchronized (CartApi.class) {
                if (null == cartApi) {
                    cartApi = new CartApi();
                }
            }
        }
        return cartApi;
    }

    //购物车首页
    public void get_cart_info(JsonHttpResponseHandler resp){
        // Only get_cart_info and get_cart_num add cell_id from AGUtil.getCellId(); the other cart
        // calls send no cell.
        RequestParams params = new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1,GET_CART_INFO,params,resp);
    }

    //数量改变
    public void goods_num_change(int type,int cart_id,JsonHttpResponseHandler resp){
        // type and cart_id go to the server unchecked; this method neither validates them nor
        // updates any local cart state.
        RequestParams params = new RequestParams();
        params.put("uid", IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("type",type);
        params.put("cart_id",cart_id);
        getHttp(1, GOODS_NUM_CHANGE, params, resp);
    }

    //增加购物车商品
    public void add_cart(int gid,JsonHttpResponseHandler resp){
        // Adds by goods id only; no quantity is sent with the request.
        RequestParams params = new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did",IDAuth.getDid());
        params.put("gid",gid);
        getHttp(1,ADD_CART,params,resp);
    }

    //删除购物车商品
    public void del_cart(int cart_id,JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("cart_id",cart_id);
        getHttp(1,DEL_CART,params,resp);
    }

    //获取购物车商品数量
    public void get_cart_num(JsonHttpResponseHandler resp){
        RequestParams params = new RequestParams();
        params.put("uid",IDAuth.getUid());
        params.put("did", IDAuth.getDid());
        params.put("cell_id", AGUtil.getCellId());
        getHttp(1,GET_CART_NUM,params,resp);
    }
}
