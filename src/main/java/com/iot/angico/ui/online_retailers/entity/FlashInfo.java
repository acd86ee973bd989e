/*
 * Describes a flash-sale block by three int fields, type, end_time and state, plus its list of
 * FlashGoodList goods. It is Parcelable so the block and its goods travel together.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.angico.ui.online_retailers.entity.goodlists.FlashGoodList;

import java.util.List;

public class FlashInfo implements Parcelable{

    public int type;
    public int end_time;
    public int state;
    public List<FlashGoodList> list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes three ints, then the goods list; the Parcel constructor reads them back in the
        // same order.
        dest.writeInt(this.type);
        dest.writeInt(this.end_time);
        dest.writeInt(this.state);
        dest.writeTypedList(this.list);
    }

    /**
     * No-argument constructor; it leaves the ints at 0 and the list null.
     */
    public FlashInfo() {
    }

    protected FlashInfo(Parcel in) {
        this.type = in.readInt();
        this.end_time = in.readInt();
        this.state = in.readInt();
        // FlashGoodList's CREATOR rebuilds each goods entry.
        this.list = in.createTypedArrayList(FlashGoodList.CREATOR);
    }

    public static final Parcelable.Creator<FlashInfo> CREATOR = new Parcelable.Creator<FlashInfo>() {
        @Override
        public FlashInfo createFromParcel(Parcel source) {
            return new FlashInfo(source);
        }

        @Override
        public FlashInfo[] newArray(int size) {
            return new FlashInfo[size];
        }
    };
}
