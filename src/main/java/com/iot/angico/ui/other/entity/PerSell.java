/*
 * Holds a goods name, photo and pay price as Strings and makes them a Parcelable: writeToParcel
 * writes them in that order, and CREATOR rebuilds an instance through the protected Parcel
 * constructor.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class PerSell implements Parcelable {
    /**
     * good_name : 牛肉
     * good_photo : 图片地址
     * pay_price : 49
     */

    public String good_name;
    public String good_photo;
    public String pay_price;

    public PerSell() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.good_name);
        dest.writeString(this.good_photo);
        dest.writeString(this.pay_price);
    }

    /**
     * Reads name, photo and price in write order; all are Strings, so a mismatch would not fail,
     * only misplace values.
     */
    protected PerSell(Parcel in) {
        this.good_name = in.readString();
        this.good_photo = in.readString();
        this.pay_price = in.readString();
    }

    public static final Parcelable.Creator<PerSell> CREATOR = new Parcelable.Creator<PerSell>() {
        @Override
        public PerSell createFromParcel(Parcel source) {
            return new PerSell(source);
        }

        @Override
        public PerSell[] newArray(int size) {
            return new PerSell[size];
        }
    };
}
