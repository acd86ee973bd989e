/*
 * Describes one coupon, including its ticket number, two price strings, a remark, status and
 * cate_id ints, and start, over and create time strings. It is Parcelable: writeToParcel flattens
 * all eleven fields in declaration order, and the Parcel constructor, invoked by CREATOR, restores
 * them in the same order.
 */
package com.iot.angico.ui.my.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CouponInfo implements Parcelable {

    public int coupon_id;
    public int uid;
    public String ticket_no;
    /**
     * Both prices and all three times are plain strings, so no parsing or validation happens in
     * this class.
     */
    public String line_price;
    public String price;
    public String remark;
    public int status;
    public int cate_id;
    public String start_time;
    public String over_time;
    public String create_time;

    public CouponInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.coupon_id);
        dest.writeInt(this.uid);
        dest.writeString(this.ticket_no);
        dest.writeString(this.line_price);
        dest.writeString(this.price);
        dest.writeString(this.remark);
        dest.writeInt(this.status);
        dest.writeInt(this.cate_id);
        dest.writeString(this.start_time);
        dest.writeString(this.over_time);
        dest.writeString(this.create_time);
    }

    /**
     * The sequence is int, int, four strings, int, int, three strings, and it must stay identical
     * to writeToParcel. A mismatch reads a string slot as an int or the reverse.
     */
    protected CouponInfo(Parcel in) {
        this.coupon_id = in.readInt();
        this.uid = in.readInt();
        this.ticket_no = in.readString();
        this.line_price = in.readString();
        this.price = in.readString();
        this.remark = in.readString();
        this.status = in.readInt();
        this.cate_id = in.readInt();
        this.start_time = in.readString();
        this.over_time = in.readString();
        this.create_time = in.readString();
    }

    public static final Creator<CouponInfo> CREATOR = new Creator<CouponInfo>() {
        @Override
        public CouponInfo createFromParcel(Parcel source) {
            return new CouponInfo(source);
        }

        @Override
        public CouponInfo[] newArray(int size) {
            return new CouponInfo[size];
        }
    };
}
