/*
 * Holds one category record (id, name, photo, index_show) and makes it a Parcelable: writeToParcel
 * flattens the four fields in a fixed order, and CREATOR rebuilds an instance through the
 * protected Parcel constructor, which reads them back in that same order.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CateList implements Parcelable {
    /**
     * cate_id : 1
     * cate_name : 肉类
     * photo :
     * index_show : 1
     */

    public int cate_id;
    public String cate_name;
    public String photo;
    public int index_show;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cate_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.photo);
        dest.writeInt(this.index_show);
    }

    public CateList() {
    }

    /**
     * Reads by position as int, string, string, int, mirroring writeToParcel; reordering either
     * side alone shifts every later field.
     */
    protected CateList(Parcel in) {
        this.cate_id = in.readInt();
        this.cate_name = in.readString();
        this.photo = in.readString();
        this.index_show = in.readInt();
    }

    public static final Parcelable.Creator<CateList> CREATOR = new Parcelable.Creator<CateList>() {
        @Override
        public CateList createFromParcel(Parcel source) {
            return new CateList(source);
        }

        @Override
        public CateList[] newArray(int size) {
            return new CateList[size];
        }
    };
}
