/*
 * Holds a section item's id, list photo and name for transfer in a Parcel. SecInfo nests a list of
 * these and rebuilds them through this CREATOR.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 七种杂品，零食特产，新鲜肉禽，牛奶乳品，蔬菜水果，时令生鲜，名特农品 分区商品
 */

public class SecGoodsList implements Parcelable {

    public int gid;
    public String good_list_photo;
    public String good_name;

    /**
     * SecInfo's createTypedArrayList calls this once per element.
     */
    public static final Creator<SecGoodsList> CREATOR = new Creator<SecGoodsList>() {
        @Override
        public SecGoodsList createFromParcel(Parcel source) {
            return new SecGoodsList(source);
        }

        @Override
        public SecGoodsList[] newArray(int size) {
            return new SecGoodsList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.good_list_photo);
        dest.writeString(this.good_name);
    }

    public SecGoodsList() {
    }

    protected SecGoodsList(Parcel in) {
        this.gid = in.readInt();
        this.good_list_photo = in.readString();
        this.good_name = in.readString();
    }
}
