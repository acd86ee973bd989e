/*
 * Groups a section's category id and name with its SecGoodsList entries and serialises the whole
 * group to a Parcel. Each entry is nested through its own writeToParcel.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 七种杂品，零食特产，新鲜肉禽，牛奶乳品，蔬菜水果，时令生鲜，名特农品的信息model
 */

public class SecInfo implements Parcelable {
    public int cate_id;
    public String sec_name;
    public List<SecGoodsList> good_info;

    public static final Creator<SecInfo> CREATOR = new Creator<SecInfo>() {
        @Override
        public SecInfo createFromParcel(Parcel source) {
            return new SecInfo(source);
        }

        @Override
        public SecInfo[] newArray(int size) {
            return new SecInfo[size];
        }
    };

    public SecInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cate_id);
        dest.writeString(this.sec_name);
        // writeTypedList writes the element count before the elements, or a null marker for a null
        // list.
        dest.writeTypedList(this.good_info);
    }

    protected SecInfo(Parcel in) {
        this.cate_id = in.readInt();
        this.sec_name = in.readString();
        // A null marker yields a null good_info; otherwise SecGoodsList.CREATOR builds each
        // element.
        this.good_info = in.createTypedArrayList(SecGoodsList.CREATOR);
    }
}
