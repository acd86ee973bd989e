/*
 * Holds one advertised goods entry and moves it between Android components as a Parcelable. The
 * entry has advert_id, gid, name, tag and pay prices, info, photo and an is_favor int.
 * writeToParcel writes eight values, and the Parcel constructor, reached through CREATOR, reads
 * them back in that order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 广告实体类
 */

public class AdvertisingInfo implements Parcelable {

    public int advert_id;
    public int gid;
    public String good_name;
    /**
     * Prices are kept as String, so they cross the Parcel unchanged and no number parsing happens
     * in this class.
     */
    public String tag_price;
    public String pay_price;
    public String good_info;
    public String good_photo;
    public int is_favor;

    public AdvertisingInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.advert_id);
        dest.writeInt(this.gid);
        dest.writeString(this.good_name);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
        dest.writeString(this.good_info);
        dest.writeString(this.good_photo);
        dest.writeInt(this.is_favor);
    }

    /**
     * Read order mirrors writeToParcel exactly: two ints, then five strings, then is_favor as an
     * int.
     */
    protected AdvertisingInfo(Parcel in) {
        this.advert_id = in.readInt();
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.good_info = in.readString();
        this.good_photo = in.readString();
        this.is_favor = in.readInt();
    }

    public static final Creator<AdvertisingInfo> CREATOR = new Creator<AdvertisingInfo>() {
        @Override
        public AdvertisingInfo createFromParcel(Parcel source) {
            return new AdvertisingInfo(source);
        }

        @Override
        public AdvertisingInfo[] newArray(int size) {
            return new AdvertisingInfo[size];
        }
    };
}
