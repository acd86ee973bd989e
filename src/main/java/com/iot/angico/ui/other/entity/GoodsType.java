package com.iot.angico.ui.other.entity;

/**
 * 商品分类（get_app_config 的 goods_type），只作解析目标
 */

public class GoodsType {

    /**
     * A public no-argument constructor lets a parser create instances.
     */
    public GoodsType() {
    }
}
