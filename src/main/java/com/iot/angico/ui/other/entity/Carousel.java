package com.iot.angico.ui.other.entity;

/**
 * 首页轮播图；type 1网页 2分类 3单商品，data 是网址、分类id或商品id
 */
public class Carousel {
    public String caro_pic;
    /**
     * Only 1, 2 and 3 are described; how data is read depends on this value.
     */
    public int type;
    public String data;

    public Carousel() {
    }
}
