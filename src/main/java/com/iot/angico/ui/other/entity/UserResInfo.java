/*
 * Holds coupon, favor and integral counts as Strings and makes them a Parcelable: writeToParcel
 * writes the three in declaration order, and CREATOR rebuilds an instance through the protected
 * Parcel constructor.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserResInfo implements Parcelable {
    /**
     * coupon_num : 0
     * favor_num : 2
     * integral_num : 2
     */

    public String coupon_num;
    public String favor_num;
    public String integral_num;

    /**
     * Returns 0 because the parcelled contents are only strings, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.coupon_num);
        dest.writeString(this.favor_num);
        dest.writeString(this.integral_num);
    }

    public UserResInfo() {
    }

    /**
     * A null field written with writeString reads back as null here.
     */
    protected UserResInfo(Parcel in) {
        this.coupon_num = in.readString();
        this.favor_num = in.readString();
        this.integral_num = in.readString();
    }

    public static final Parcelable.Creator<UserResInfo> CREATOR = new Parcelable.Creator<UserResInfo>() {
        @Override
        public UserResInfo createFromParcel(Parcel source) {
            return new UserResInfo(source);
        }

        @Override
        public UserResInfo[] newArray(int size) {
            return new UserResInfo[size];
        }
    };
}
