/*
 * Holds one flash-sale product and passes it through an Android Parcel: its id, title, sales count
 * and ratio, prices and picture, plus the ints type and cell_id. writeToParcel and the protected
 * constructor share one field order. CREATOR lets Parcel readers build single objects or arrays.
 */
package com.iot.angico.ui.online_retailers.entity.goodlists;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 闪购首页商品model
 */

public class FlashGoodList implements Parcelable {
    public int type;
    public int gid;  // 商品id
    public String gname;  // 商品标题
    public int sale_num;  // 已售数量
    /**
     * sale_ratio is a string while sale_num is an int. They are written with different Parcel
     * calls and must stay in their slot order.
     */
    public String sale_ratio;  // 已售百分比
    public String pay_price;  // 支付金额
    public String tag_price;  // 标签价
    public String pic;  // 商品主图
    public int cell_id;

    public static final Creator<FlashGoodList> CREATOR = new Creator<FlashGoodList>() {
        @Override
        public FlashGoodList createFromParcel(Parcel source) {
            return new FlashGoodList(source);
        }

        @Override
        public FlashGoodList[] newArray(int size) {
            return new FlashGoodList[size];
        }
    };

    public FlashGoodList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.gid);
        dest.writeString(this.gname);
        dest.writeInt(this.sale_num);
        dest.writeString(this.sale_ratio);
        dest.writeString(this.pay_price);
        dest.writeString(this.tag_price);
        dest.writeString(this.pic);
        dest.writeInt(this.cell_id);
    }

    /**
     * Mirrors writeToParcel: int, int, string, int, then four strings and a final int.
     */
    protected FlashGoodList(Parcel in) {
        this.type = in.readInt();
        this.gid = in.readInt();
        this.gname = in.readString();
        this.sale_num = in.readInt();
        this.sale_ratio = in.readString();
        this.pay_price = in.readString();
        this.tag_price = in.readString();
        this.pic = in.readString();
        this.cell_id = in.readInt();
    }
}
