/*
 * Holds one address record and lets it cross Android component boundaries as a Parcelable. The
 * record has receiver, mobile, the id and name of each of province, city, area and cell, the addr
 * text and an is_default int. writeToParcel writes thirteen values in field order, and the Parcel
 * constructor, invoked by CREATOR, reads them back in that same order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AddressInfo implements Parcelable {

    public int ua_id;
    public String receiver;
    public String mobile;
    public int province_id;
    public String province_name;
    public int city_id;
    public String city_name;
    public int area_id;
    public String area_name;
    public int cell_id;
    public String cell_name;
    public String addr;
    public int is_default;

    /**
     * Returns 0 because none of the written values is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ua_id);
        dest.writeString(this.receiver);
        dest.writeString(this.mobile);
        // Each region is written as its int id followed by its name string, and the constructor
        // depends on that same int-then-string pairing.
        dest.writeInt(this.province_id);
        dest.writeString(this.province_name);
        dest.writeInt(this.city_id);
        dest.writeString(this.city_name);
        dest.writeInt(this.area_id);
        dest.writeString(this.area_name);
        dest.writeInt(this.cell_id);
        dest.writeString(this.cell_name);
        dest.writeString(this.addr);
        dest.writeInt(this.is_default);
    }

    public AddressInfo() {
    }

    /**
     * A new field must be added at the same position here and in writeToParcel, or every later
     * read shifts onto the wrong value.
     */
    protected AddressInfo(Parcel in) {
        this.ua_id = in.readInt();
        this.receiver = in.readString();
        this.mobile = in.readString();
        this.province_id = in.readInt();
        this.province_name = in.readString();
        this.city_id = in.readInt();
        this.city_name = in.readString();
        this.area_id = in.readInt();
        this.area_name = in.readString();
        this.cell_id = in.readInt();
        this.cell_name = in.readString();
        this.addr = in.readString();
        this.is_default = in.readInt();
    }

    public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
        @Override
        public AddressInfo createFromParcel(Parcel source) {
            return new AddressInfo(source);
        }

        @Override
        public AddressInfo[] newArray(int size) {
            return new AddressInfo[size];
        }
    };
}
