/*
 * Holds one purchased item of an order detail and flattens it to an Android Parcel and back.
 * OrderDetailInfo carries a list of these and rebuilds them through this class's CREATOR.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetailGoodsList implements Parcelable {
    public int gid;  // 商品id
    public String gname;  // 商品标题
    public String pic;  // 商品主图
    public String tag_price;  // 标签价
    public String pay_price;  // 支付金额
    public int num;  // 购买数量

    /**
     * Android calls this to rebuild instances from a Parcel, and OrderDetailInfo passes it to
     * createTypedArrayList.
     */
    public static final Creator<OrderDetailGoodsList> CREATOR = new Creator<OrderDetailGoodsList>() {
        @Override
        public OrderDetailGoodsList createFromParcel(Parcel source) {
            return new OrderDetailGoodsList(source);
        }

        @Override
        public OrderDetailGoodsList[] newArray(int size) {
            return new OrderDetailGoodsList[size];
        }
    };

    public OrderDetailGoodsList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.gid);
      dest.writeString(this.gname);
      dest.writeString(this.pic);
      dest.writeString(this.tag_price);
      dest.writeString(this.pay_price);
      dest.writeInt(this.num);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them: an int, four strings, then an
     * int.
     */
    protected OrderDetailGoodsList(Parcel in) {
      this.gid = in.readInt();
      this.gname = in.readString();
      this.pic = in.readString();
      this.tag_price = in.readString();
      this.pay_price = in.readString();
      this.num = in.readInt();
    }
}
