/*
 * Carries one cart entry's product, price, quantity and category fields, and is Parcelable so it
 * can travel in Intents and Bundles.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CartList implements Parcelable{

    public int gid;
    /**
     * Prices are held as strings here, unlike the float prices in IndexRecommend.
     */
    public String tag_price;
    public String pay_price;
    public String pic;
    public String gname;
    public String ginfo;
    public int num;
    public int cart_id;
    public int sell_cate;
    public int cate_id;
    public int stock_num;

    public CartList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor must read back exactly,
        // type for type. A new field has to be added at the same place in both.
        dest.writeInt(this.gid);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
        dest.writeString(this.pic);
        dest.writeString(this.gname);
        dest.writeString(this.ginfo);
        dest.writeInt(this.num);
        dest.writeInt(this.cart_id);
        dest.writeInt(this.sell_cate);
        dest.writeInt(this.cate_id);
        dest.writeInt(this.stock_num);
    }

    protected CartList(Parcel in) {
        this.gid = in.readInt();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.pic = in.readString();
        this.gname = in.readString();
        this.ginfo = in.readString();
        this.num = in.readInt();
        this.cart_id = in.readInt();
        this.sell_cate = in.readInt();
        this.cate_id = in.readInt();
        this.stock_num = in.readInt();
    }

    /**
     * The Android framework uses this to rebuild instances and arrays from a Parcel, and it must
     * be a public static field named CREATOR.
     */
    public static final Creator<CartList> CREATOR = new Creator<CartList>() {
        @Override
        public CartList createFromParcel(Parcel source) {
            return new CartList(source);
        }

        @Override
        public CartList[] newArray(int size) {
            return new CartList[size];
        }
    };
}
