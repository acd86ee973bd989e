/*
 * Holds a product's id, name, photo and two price strings and moves them through an Android
 * Parcel. CREATOR rebuilds each instance through the protected constructor.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 包邮专区商品model
 */

public class PackGoods implements Parcelable {
    public int gid;
    public String good_name;
    public String good_photo;
    public String pay_price;  // 支付金额
    public String tag_price;  // 标签价

    public static final Creator<PackGoods> CREATOR = new Creator<PackGoods>() {
        @Override
        public PackGoods createFromParcel(Parcel source) {
            return new PackGoods(source);
        }

        @Override
        public PackGoods[] newArray(int size) {
            return new PackGoods[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.good_name);
        dest.writeString(this.good_photo);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
    }

    public PackGoods() {
    }

    /**
     * Any change to the write sequence must be mirrored here, or the two prices will be swapped on
     * read.
     */
    protected PackGoods(Parcel in) {
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.good_photo = in.readString();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
    }
}
