/*
 * Goods found by a search, reduced to an id and a name. It is made Parcelable by writing gid and
 * then gname.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索到的商品
 */
public class SearchInfo implements Parcelable {
    public int gid;
    public String gname;

    public SearchInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gid);
        dest.writeString(this.gname);
    }

    /**
     * gid is read before gname to match writeToParcel. Swapping the two reads would take the
     * string's bytes as the int.
     */
    protected SearchInfo(Parcel in) {
        this.gid = in.readInt();
        this.gname = in.readString();
    }

    public static final Parcelable.Creator<SearchInfo> CREATOR = new Parcelable.Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel source) {
            return new SearchInfo(source);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };
}
