/*
 * Parcelable pair of a category id and a category name.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CateInfo implements Parcelable{

    public int cate_id;
    public String cate_name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id, then the name; the Parcel constructor reads them back in this same order.
        dest.writeInt(this.cate_id);
        dest.writeString(this.cate_name);
    }

    /**
     * Public no-argument constructor; the fields start at 0 and null.
     */
    public CateInfo() {
    }

    protected CateInfo(Parcel in) {
        this.cate_id = in.readInt();
        this.cate_name = in.readString();
    }

    /**
     * Android looks this field up by name to recreate CateInfo objects from a Parcel.
     */
    public static final Parcelable.Creator<CateInfo> CREATOR = new Parcelable.Creator<CateInfo>() {
        @Override
        public CateInfo createFromParcel(Parcel source) {
            return new CateInfo(source);
        }

        @Override
        public CateInfo[] newArray(int size) {
            return new CateInfo[size];
        }
    };
}
