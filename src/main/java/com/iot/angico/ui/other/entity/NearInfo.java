/*
 * Holds a cell record (id, name, location array) and makes it a Parcelable: writeToParcel flattens
 * the fields, and CREATOR rebuilds an instance through the protected Parcel constructor, which
 * reads them in the same order.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 最近的小区
 * <p>
 * "cell_id": "id",
 * "cell_name": "小区名",
 * "location": [纬度,经度]
 */

public class NearInfo implements Parcelable {
    public int cell_id;
    public String cell_name;
    public double[] location;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cell_id);
        dest.writeString(this.cell_name);
        // writeDoubleArray stores the length first, so an array of any length round-trips, and a
        // null array comes back as null through createDoubleArray.
        dest.writeDoubleArray(this.location);
    }

    public NearInfo() {
    }

    protected NearInfo(Parcel in) {
        this.cell_id = in.readInt();
        this.cell_name = in.readString();
        this.location = in.createDoubleArray();
    }

    public static final Parcelable.Creator<NearInfo> CREATOR = new Parcelable.Creator<NearInfo>() {
        @Override
        public NearInfo createFromParcel(Parcel source) {
            return new NearInfo(source);
        }

        @Override
        public NearInfo[] newArray(int size) {
            return new NearInfo[size];
        }
    };
}
