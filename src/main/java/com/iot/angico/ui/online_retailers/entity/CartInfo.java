/*
 * A cart group that adds its list of CartList goods to the inherited CateInfo fields.
 */
package com.iot.angico.ui.online_retailers.entity;

import java.util.List;

/**
 * 购物车分组：一个销售分类（cate_id, cate_name）和其中的商品
 */
public class CartInfo extends CateInfo {

    public List<CartList> list;

    public CartInfo() {
    }
}
