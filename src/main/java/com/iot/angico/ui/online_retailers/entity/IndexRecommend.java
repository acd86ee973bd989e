/*
 * Parcelable product entry for the recommendation list, with id, name, info, tag and pay prices,
 * photo and stock count. IndexRecommendAdapter draws one card from each entry.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexRecommend implements Parcelable{

    public int gid;
    public String good_name;
    public String ginfo;
    /**
     * Prices are floats here, unlike the string prices of the other product entities, so
     * IndexRecommendAdapter can compare them: a pay price of 8.5 below a tag price of 10 shows the
     * discount badge.
     */
    public float tag_price;
    public float pay_price;
    public String good_photo;
    public int stock_num;

    public IndexRecommend() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.good_name);
        dest.writeString(this.ginfo);
        // Floats go through writeFloat and readFloat, at the same place in both sequences.
        dest.writeFloat(this.tag_price);
        dest.writeFloat(this.pay_price);
        dest.writeString(this.good_photo);
        dest.writeInt(this.stock_num);
    }

    protected IndexRecommend(Parcel in) {
        this.gid = in.readInt();
        this.good_name = in.readString();
        this.ginfo = in.readString();
        this.tag_price = in.readFloat();
        this.pay_price = in.readFloat();
        this.good_photo = in.readString();
        this.stock_num = in.readInt();
    }

    public static final Creator<IndexRecommend> CREATOR = new Creator<IndexRecommend>() {
        @Override
        public IndexRecommend createFromParcel(Parcel source) {
            return new IndexRecommend(source);
        }

        @Override
        public IndexRecommend[] newArray(int size) {
            return new IndexRecommend[size];
        }
    };
}
