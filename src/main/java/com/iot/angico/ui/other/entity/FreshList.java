/*
 * Holds one sub-category record with its id, name, photo, slogan, main_id and index_show, and
 * makes it a Parcelable: writeToParcel flattens the six fields, and CREATOR rebuilds an instance
 * through the protected Parcel constructor, which reads them back in the same sequence.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class FreshList implements Parcelable {
    /**
     * cate_id : "二级id",
     * cate_name : "名字",
     * photo: "图标",
     * slogan: "宣传标语"
     * main_id :"父级（一级）id"
     * index_show":0
     */
    public int cate_id;
    public String cate_name;
    public String photo;
    public String slogan;
    /**
     * Kept as a String although cate_id is an int, so it is parcelled with writeString and can
     * travel as null.
     */
    public String main_id;
    public int index_show;

    public FreshList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cate_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.photo);
        dest.writeString(this.slogan);
        dest.writeString(this.main_id);
        dest.writeInt(this.index_show);
    }

    /**
     * Order is int, four strings, int; it must match writeToParcel field for field.
     */
    protected FreshList(Parcel in) {
        this.cate_id = in.readInt();
        this.cate_name = in.readString();
        this.photo = in.readString();
        this.slogan = in.readString();
        this.main_id = in.readString();
        this.index_show = in.readInt();
    }

    public static final Parcelable.Creator<FreshList> CREATOR = new Parcelable.Creator<FreshList>() {
        @Override
        public FreshList createFromParcel(Parcel source) {
            return new FreshList(source);
        }

        @Override
        public FreshList[] newArray(int size) {
            return new FreshList[size];
        }
    };
}
