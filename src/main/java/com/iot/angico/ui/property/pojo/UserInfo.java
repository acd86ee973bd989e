/*
 * Holds a user's account and residence details as public fields and makes them Parcelable.
 * PropertyFragment fills one with fastjson from the "user_info" object. writeToParcel and the
 * Parcel constructor cover the same fourteen fields in the same order, and CREATOR rebuilds
 * instances from a Parcel.
 */
package com.iot.angico.ui.property.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {

    public int uid;
    public String user_name;
    public int user_type;
    public int city_id;
    public int area_id;
    public int cell_id;
    public int floor;
    public String room;
    public String owner_name;
    public String owner_phone;
    public String up_imgs;
    public int status;
    public String c_time;
    public String u_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int and string writes are interleaved, and the Parcel constructor must repeat
        // exactly this sequence; reading a field with the wrong type or in the wrong slot misreads
        // every field after it.
        dest.writeInt(this.uid);
        dest.writeString(this.user_name);
        dest.writeInt(this.user_type);
        dest.writeInt(this.city_id);
        dest.writeInt(this.area_id);
        dest.writeInt(this.cell_id);
        dest.writeInt(this.floor);
        dest.writeString(this.room);
        dest.writeString(this.owner_name);
        dest.writeString(this.owner_phone);
        dest.writeString(this.up_imgs);
        dest.writeInt(this.status);
        dest.writeString(this.c_time);
        dest.writeString(this.u_time);
    }

    public UserInfo() {
    }

    /**
     * Reads back in the order writeToParcel used, from uid through u_time.
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readInt();
        this.user_name = in.readString();
        this.user_type = in.readInt();
        this.city_id = in.readInt();
        this.area_id = in.readInt();
        this.cell_id = in.readInt();
        this.floor = in.readInt();
        this.room = in.readString();
        this.owner_name = in.readString();
        this.owner_phone = in.readString();
        this.up_imgs = in.readString();
        this.status = in.readInt();
        this.c_time = in.readString();
        this.u_time = in.readString();
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
