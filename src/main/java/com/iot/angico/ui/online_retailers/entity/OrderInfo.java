/*
 * One order in the order list, with its ids, status, money fields, creation time and goods. It is
 * made Parcelable so a whole order, goods included, can travel in a Bundle.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 订单列表中的一个订单
 */
public class OrderInfo implements Parcelable {
    public int oid;  // 订单id
    public String order_code;  // 订单编号
    public int status;  // 订单状态
    public String total_money;  // 商品总金额
    public String freight;  // 运费
    public String c_time;  // 下单时间
    public List<OrderGoodsList> goods_list;  // 订单商品

    public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
        @Override
        public OrderInfo createFromParcel(Parcel source) {
            return new OrderInfo(source);
        }

        @Override
        public OrderInfo[] newArray(int size) {
            return new OrderInfo[size];
        }
    };

    public OrderInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.oid);
        dest.writeString(this.order_code);
        dest.writeInt(this.status);
        dest.writeString(this.total_money);
        dest.writeString(this.freight);
        dest.writeString(this.c_time);
        // The goods list is written as a typed list after the six scalar fields. A null list is
        // written as a marker and comes back as null, while an empty list comes back empty.
        dest.writeTypedList(this.goods_list);
    }

    protected OrderInfo(Parcel in) {
        this.oid = in.readInt();
        this.order_code = in.readString();
        this.status = in.readInt();
        this.total_money = in.readString();
        this.freight = in.readString();
        this.c_time = in.readString();
        // createTypedArrayList needs OrderGoodsList.CREATOR, so OrderGoodsList must stay
        // Parcelable with a matching write order.
        this.goods_list = in.createTypedArrayList(OrderGoodsList.CREATOR);
    }
}
