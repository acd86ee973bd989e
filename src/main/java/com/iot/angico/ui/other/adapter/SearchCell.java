/*
 * Holds a searched cell's id and name and makes it Parcelable so it can travel in an Intent or
 * Bundle.
 */
package com.iot.angico.ui.other.adapter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 搜索小区，bean类
 */
public class SearchCell implements Parcelable{
    public int cell_id;
    public String cell_name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written id first, then name, and the Parcel constructor must read them back
        // in the same order.
        dest.writeInt(this.cell_id);
        dest.writeString(this.cell_name);
    }

    public SearchCell() {
    }

    protected SearchCell(Parcel in) {
        this.cell_id = in.readInt();
        this.cell_name = in.readString();
    }

    public static final Creator<SearchCell> CREATOR = new Creator<SearchCell>() {
        @Override
        public SearchCell createFromParcel(Parcel source) {
            return new SearchCell(source);
        }

        @Override
        public SearchCell[] newArray(int size) {
            return new SearchCell[size];
        }
    };
}
