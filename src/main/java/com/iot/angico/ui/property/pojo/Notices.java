/*
 * Holds one banner notice; PropertyFragment builds a list of these with fastjson from the
 * "notices" array and shows each content as a page. The class is Parcelable, with matching write
 * and read order and a CREATOR.
 */
package com.iot.angico.ui.property.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class Notices implements Parcelable {

    public int nid;
    public String title;
    public String content;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor, because values are read back by position.
        dest.writeInt(this.nid);
        dest.writeString(this.title);
        dest.writeString(this.content);
    }

    public Notices() {
    }

    protected Notices(Parcel in) {
        this.nid = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<Notices> CREATOR = new Parcelable.Creator<Notices>() {
        @Override
        public Notices createFromParcel(Parcel source) {
            return new Notices(source);
        }

        @Override
        public Notices[] newArray(int size) {
            return new Notices[size];
        }
    };
}
