/*
 * Represents one collected goods item and makes it Parcelable so it can be passed between Android
 * components. It has fid and gid ids, picture, name, title, description and two price strings.
 * Values are written in declaration order, and the protected constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectInfo implements Parcelable{

    public int fid;
    public int gid;
    public String pic;
    public String name;
    public String title;
    public String desc;
    public String tag_price;
    public String pay_price;

    public CollectInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.fid);
        dest.writeInt(this.gid);
        dest.writeString(this.pic);
        dest.writeString(this.name);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
    }

    /**
     * Must read the two ints first and then the six strings, matching writeToParcel. Inserting a
     * field in only one of the two methods corrupts every field after it.
     */
    protected CollectInfo(Parcel in) {
        this.fid = in.readInt();
        this.gid = in.readInt();
        this.pic = in.readString();
        this.name = in.readString();
        this.title = in.readString();
        this.desc = in.readString();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
    }

    public static final Creator<CollectInfo> CREATOR = new Creator<CollectInfo>() {
        @Override
        public CollectInfo createFromParcel(Parcel source) {
            return new CollectInfo(source);
        }

        @Override
        public CollectInfo[] newArray(int size) {
            return new CollectInfo[size];
        }
    };
}
