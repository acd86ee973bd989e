/*
 * Parcelable product summary with an id, a name, a like count, tag and pay prices as strings, and
 * a photo.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GoodGold implements Parcelable{

    public int gid;
    public String good_name;
    public int likes_num;
    /**
     * Prices are strings here, so any code that compares them has to parse them first.
     */
    public String tag_price;
    public String pay_price;
    public String good_photo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes gid, good_name, likes_num, tag_price, pay_price, then good_photo. The Parcel
        // constructor must read the int and string values in exactly this sequence.
        dest.writeInt(this.gid);
        dest.writeString(this.good_name);
        dest.writeInt(this.likes_num);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
        dest.writeString(this.good_photo);
    }

    public GoodGold() {
    }

    protected GoodGold(Parcel in) {
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.likes_num = in.readInt();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.good_photo = in.readString();
    }

    /**
     * Lets Android recreate GoodGold objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<GoodGold> CREATOR = new Parcelable.Creator<GoodGold>() {
        @Override
        public GoodGold createFromParcel(Parcel source) {
            return new GoodGold(source);
        }

        @Override
        public GoodGold[] newArray(int size) {
            return new GoodGold[size];
        }
    };
}
