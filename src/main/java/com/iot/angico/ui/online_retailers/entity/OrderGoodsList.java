/*
 * Represents one purchased item tagged with its order_id. It is serialised to an Android Parcel
 * and rebuilt by CREATOR from the same field sequence.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderGoodsList implements Parcelable {

    public int order_id;  // 订单id
    public int gid;  // 商品id
    public String gname;  // 商品标题
    public String pic;  // 商品主图
    public String pay_price;  // 支付金额
    public String tag_price;  // 标签价
    public int num;  // 购买数量

    public static final Creator<OrderGoodsList> CREATOR = new Creator<OrderGoodsList>() {
        @Override
        public OrderGoodsList createFromParcel(Parcel source) {
            return new OrderGoodsList(source);
        }

        @Override
        public OrderGoodsList[] newArray(int size) {
            return new OrderGoodsList[size];
        }
    };

    public OrderGoodsList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.order_id);
      dest.writeInt(this.gid);
      dest.writeString(this.gname);
      dest.writeString(this.pic);
      dest.writeString(this.pay_price);
      dest.writeString(this.tag_price);
      dest.writeInt(this.num);
    }

    /**
     * The reads mirror writeToParcel one to one, and a string written as null reads back as null.
     */
    protected OrderGoodsList(Parcel in) {
      this.order_id = in.readInt();
      this.gid = in.readInt();
      this.gname = in.readString();
      this.pic = in.readString();
      this.pay_price = in.readString();
      this.tag_price = in.readString();
      this.num = in.readInt();
    }
}
