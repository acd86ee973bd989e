/*
 * Parcelable pair of a keyword and an int count.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class HighFreq implements Parcelable{
    public String key_word;
    public int count;

    /**
     * Public no-argument constructor; it leaves key_word null and count 0.
     */
    public HighFreq() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the string, then the int; the constructor reads them back in this same order.
        dest.writeString(this.key_word);
        dest.writeInt(this.count);
    }

    protected HighFreq(Parcel in) {
        this.key_word = in.readString();
        this.count = in.readInt();
    }

    /**
     * Android uses this to rebuild HighFreq objects and arrays from a Parcel.
     */
    public static final Parcelable.Creator<HighFreq> CREATOR = new Parcelable.Creator<HighFreq>() {
        @Override
        public HighFreq createFromParcel(Parcel source) {
            return new HighFreq(source);
        }

        @Override
        public HighFreq[] newArray(int size) {
            return new HighFreq[size];
        }
    };
}
