/*
 * Carries one record of prize_type, c_time, award and status between Android components by
 * flattening it into a Parcel. writeToParcel and the Parcel constructor, which CREATOR calls, must
 * handle the same fields in the same order.
 */
package com.iot.angico.ui.my.adapter;

import android.os.Parcel;
import android.os.Parcelable;

public class WinList implements Parcelable {

    public int prize_type;
    public String c_time;
    public String award;
    public int status;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.prize_type);
        dest.writeString(this.c_time);
        dest.writeString(this.award);
        dest.writeInt(this.status);
    }

    public WinList() {
    }

    /**
     * Reads int, string, string, int in exactly the sequence writeToParcel wrote them. A Parcel
     * stores no field names, so a reorder on either side silently assigns values to the wrong
     * fields.
     */
    protected WinList(Parcel in) {
        this.prize_type = in.readInt();
        this.c_time = in.readString();
        this.award = in.readString();
        this.status = in.readInt();
    }

    public static final Creator<WinList> CREATOR = new Creator<WinList>() {
        @Override
        public WinList createFromParcel(Parcel source) {
            return new WinList(source);
        }

        @Override
        public WinList[] newArray(int size) {
            return new WinList[size];
        }
    };
}
