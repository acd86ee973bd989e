/*
 * A home-page activity entry that carries only an int type. It is made Parcelable by writing and
 * reading that one int.
 */
package com.iot.angico.ui.online_retailers.entity.goodlists;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 首页活动
 */
public class ActivityInfo implements Parcelable {
    public int type;

    public ActivityInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
    }

    /**
     * The single readInt mirrors the single writeInt, so a parcel made by writeToParcel gives back
     * the same type: 3 written comes back as 3.
     */
    protected ActivityInfo(Parcel in) {
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<ActivityInfo> CREATOR = new Parcelable.Creator<ActivityInfo>() {
        @Override
        public ActivityInfo createFromParcel(Parcel source) {
            return new ActivityInfo(source);
        }

        @Override
        public ActivityInfo[] newArray(int size) {
            return new ActivityInfo[size];
        }
    };
}
