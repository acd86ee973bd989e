/*
 * A single product comment with a star rating, text, an image list, a time string, and the
 * author's avatar and name. It is Parcelable so it can be embedded in DetailInfo's parcel.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Commemts implements Parcelable{

    public int star;
    public String content;
    public List<String> imgs;
    public String c_time;
    public String avatar;
    public String name;

    public Commemts() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.star);
        dest.writeString(this.content);
        // The image list is written as a string list and comes back through createStringArrayList
        // as a new ArrayList, at the same position in the order.
        dest.writeStringList(this.imgs);
        dest.writeString(this.c_time);
        dest.writeString(this.avatar);
        dest.writeString(this.name);
    }

    protected Commemts(Parcel in) {
        this.star = in.readInt();
        this.content = in.readString();
        this.imgs = in.createStringArrayList();
        this.c_time = in.readString();
        this.avatar = in.readString();
        this.name = in.readString();
    }

    /**
     * DetailInfo passes this to createTypedArrayList to rebuild its comment list.
     */
    public static final Parcelable.Creator<Commemts> CREATOR = new Parcelable.Creator<Commemts>() {
        @Override
        public Commemts createFromParcel(Parcel source) {
            return new Commemts(source);
        }

        @Override
        public Commemts[] newArray(int size) {
            return new Commemts[size];
        }
    };
}
