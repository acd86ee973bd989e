/*
 * A recommended-goods type with no fields. writeToParcel writes nothing and the Parcel constructor
 * reads nothing, so each parceled instance comes back as a new empty object.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品详情中的推荐商品
 */
public class Recommend implements Parcelable {

    public Recommend() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected Recommend(Parcel in) {
    }

    public static final Parcelable.Creator<Recommend> CREATOR = new Parcelable.Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel source) {
            return new Recommend(source);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };
}
