/*
 * Goods of a special zone, holding an id, a name, a picture and two prices as strings. It is made
 * Parcelable by writing and reading its five fields in one fixed order.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 专区商品
 */
public class GoodsList implements Parcelable {
    public int gid;
    public String gname;
    public String pic;
    public String pay_price;
    public String tag_price;

    public GoodsList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is gid, gname, pic, pay_price, tag_price, and the Parcel constructor
        // reads the same sequence. Any new field must be added at the same place in both.
        dest.writeInt(this.gid);
        dest.writeString(this.gname);
        dest.writeString(this.pic);
        dest.writeString(this.pay_price);
        dest.writeString(this.tag_price);
    }

    protected GoodsList(Parcel in) {
        this.gid = in.readInt();
        this.gname = in.readString();
        this.pic = in.readString();
        this.pay_price = in.readString();
        this.tag_price = in.readString();
    }

    public static final Parcelable.Creator<GoodsList> CREATOR = new Parcelable.Creator<GoodsList>() {
        @Override
        public GoodsList createFromParcel(Parcel source) {
            return new GoodsList(source);
        }

        @Override
        public GoodsList[] newArray(int size) {
            return new GoodsList[size];
        }
    };
}
