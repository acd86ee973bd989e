/*
 * Represents one goods entry with gid, tag and pay prices, name, photo, exp_num and exchange_num,
 * and makes it Parcelable. Apart from gid, all fields are strings, including the two counts.
 * writeToParcel and the CREATOR-invoked constructor handle them in the same fixed order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IntegralGoods implements Parcelable{

    public int gid;
    public String tag_price;
    public String pay_price;
    public String good_name;
    public String good_photo;
    /**
     * exp_num and exchange_num are held as strings, not ints, so they are written and read with
     * writeString and readString.
     */
    public String exp_num;
    public String exchange_num;

    public IntegralGoods() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
        dest.writeString(this.good_name);
        dest.writeString(this.good_photo);
        dest.writeString(this.exp_num);
        dest.writeString(this.exchange_num);
    }

    /**
     * Reads gid and then six strings in the order writeToParcel writes them; keep both methods in
     * step when adding a field.
     */
    protected IntegralGoods(Parcel in) {
        this.gid = in.readInt();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.good_name = in.readString();
        this.good_photo = in.readString();
        this.exp_num = in.readString();
        this.exchange_num = in.readString();
    }

    public static final Creator<IntegralGoods> CREATOR = new Creator<IntegralGoods>() {
        @Override
        public IntegralGoods createFromParcel(Parcel source) {
            return new IntegralGoods(source);
        }

        @Override
        public IntegralGoods[] newArray(int size) {
            return new IntegralGoods[size];
        }
    };
}
