/*
 * Carries a city's id and name between Android components as a Parcelable. writeToParcel writes
 * city_id and then city_name, and CREATOR rebuilds the object through the Parcel constructor,
 * which reads them back.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 城市信息
 * <p>
 * "city_id": "城市id",
 * "city_name": "城市名"
 */

public class CityInfo implements Parcelable {
    public int city_id;
    public String city_name;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.city_id);
        dest.writeString(this.city_name);
    }

    public CityInfo() {
    }

    /**
     * The reads must keep writeToParcel's order, int first and then string, or the fields come
     * back mixed up.
     */
    protected CityInfo(Parcel in) {
        this.city_id = in.readInt();
        this.city_name = in.readString();
    }

    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };
}
