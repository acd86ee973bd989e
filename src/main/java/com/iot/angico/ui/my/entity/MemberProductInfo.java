/*
 * Represents one product entry with gid, tag price, name, photo, pay price and user_level, and
 * makes it Parcelable for passing between Android components. writeToParcel writes gid and then
 * five strings, and the protected constructor, called through CREATOR, reads them back in that
 * order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class MemberProductInfo implements Parcelable {

    public int gid;
    public String tag_price;
    public String good_name;
    public String good_photo;
    public String pay_price;
    public String user_level;

    public MemberProductInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.tag_price);
        dest.writeString(this.good_name);
        dest.writeString(this.good_photo);
        dest.writeString(this.pay_price);
        dest.writeString(this.user_level);
    }

    /**
     * Field order here is gid, tag_price, good_name, good_photo, pay_price, user_level. It differs
     * from the declaration order of pay_price, so edits must follow writeToParcel and not the
     * field list.
     */
    protected MemberProductInfo(Parcel in) {
        this.gid = in.readInt();
        this.tag_price = in.readString();
        this.good_name = in.readString();
        this.good_photo = in.readString();
        this.pay_price = in.readString();
        this.user_level = in.readString();
    }

    public static final Creator<MemberProductInfo> CREATOR = new Creator<MemberProductInfo>() {
        @Override
        public MemberProductInfo createFromParcel(Parcel source) {
            return new MemberProductInfo(source);
        }

        @Override
        public MemberProductInfo[] newArray(int size) {
            return new MemberProductInfo[size];
        }
    };
}
