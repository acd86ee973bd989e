/*
 * Holds one goods record with an id, name, photo, two prices and a type string, and makes it a
 * Parcelable: writeToParcel flattens the six fields in order, and CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads them back in the same order.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class LimitTime implements Parcelable {
    /**
     * gid : 2
     * good_name : 牛肉
     * good_photo : 图片地址
     * tag_price : 59
     * pay_price : 49
     * type : ok
     */

    public int gid;
    public String good_name;
    public String good_photo;
    /**
     * Prices are kept as Strings, so they are parcelled and shown as received, with no numeric
     * parsing or rounding here.
     */
    public String tag_price;
    public String pay_price;
    public String type;

    public LimitTime() {
    }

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
        dest.writeString(this.type);
    }

    /**
     * Reads an int and then five strings, exactly as written.
     */
    protected LimitTime(Parcel in) {
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.good_photo = in.readString();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.type = in.readString();
    }

    public static final Parcelable.Creator<LimitTime> CREATOR = new Parcelable.Creator<LimitTime>() {
        @Override
        public LimitTime createFromParcel(Parcel source) {
            return new LimitTime(source);
        }

        @Override
        public LimitTime[] newArray(int size) {
            return new LimitTime[size];
        }
    };
}
