/*
 * Wraps a single boolean status so it can be passed between Android components as a Parcelable.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponCheck implements Parcelable{
    public boolean status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false, and the constructor
        // treats any nonzero byte as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    public CouponCheck() {
    }

    protected CouponCheck(Parcel in) {
        this.status = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CouponCheck> CREATOR = new Parcelable.Creator<CouponCheck>() {
        @Override
        public CouponCheck createFromParcel(Parcel source) {
            return new CouponCheck(source);
        }

        @Override
        public CouponCheck[] newArray(int size) {
            return new CouponCheck[size];
        }
    };
}
