/*
 * A goods item of an order that is waiting for a comment, made Parcelable so it can be put into a
 * Bundle or Intent.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订单中待评论的商品
 */
public class CommentList implements Parcelable {
    public int gid;  // 商品id
    public String good_name;  // 商品名称
    public String good_photo;  // 商品图片

    public static final Creator<CommentList> CREATOR = new Creator<CommentList>() {
        @Override
        public CommentList createFromParcel(Parcel source) {
            return new CommentList(source);
        }

        @Override
        public CommentList[] newArray(int size) {
            return new CommentList[size];
        }
    };

    public CommentList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The fields are written as the int first, then the name, then the photo. The Parcel
        // constructor must read them in exactly this order, or the values shift into the wrong
        // fields.
        dest.writeInt(this.gid);
        dest.writeString(this.good_name);
        dest.writeString(this.good_photo);
    }

    protected CommentList(Parcel in) {
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.good_photo = in.readString();
    }
}
