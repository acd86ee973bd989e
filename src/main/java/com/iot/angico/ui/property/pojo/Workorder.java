/*
 * Holds one work order's fields and makes it Parcelable so it can be passed between components.
 * writeToParcel and the Parcel constructor handle the same ten fields in the same order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.iot.angico.ui.property.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Workorder implements Parcelable {

    public int woid;
    public int cell_id;
    public int uid;
    public int type;
    public String content;
    public String imgs;
    public int status;
    public String o_time;
    public String c_time;
    public String u_time;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four ints come first, then content and imgs, then status, then the three time
        // strings; the Parcel constructor must read in exactly this order.
        dest.writeInt(this.woid);
        dest.writeInt(this.cell_id);
        dest.writeInt(this.uid);
        dest.writeInt(this.type);
        dest.writeString(this.content);
        dest.writeString(this.imgs);
        dest.writeInt(this.status);
        dest.writeString(this.o_time);
        dest.writeString(this.c_time);
        dest.writeString(this.u_time);
    }

    public Workorder() {
    }

    /**
     * Mirrors writeToParcel, because a Parcel is read by position; changing one side without the
     * other misreads every later field.
     */
    protected Workorder(Parcel in) {
        this.woid = in.readInt();
        this.cell_id = in.readInt();
        this.uid = in.readInt();
        this.type = in.readInt();
        this.content = in.readString();
        this.imgs = in.readString();
        this.status = in.readInt();
        this.o_time = in.readString();
        this.c_time = in.readString();
        this.u_time = in.readString();
    }

    public static final Creator<Workorder> CREATOR = new Creator<Workorder>() {
        @Override
        public Workorder createFromParcel(Parcel source) {
            return new Workorder(source);
        }

        @Override
        public Workorder[] newArray(int size) {
            return new Workorder[size];
        }
    };
}
