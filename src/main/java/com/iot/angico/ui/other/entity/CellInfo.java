package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 小区具体信息
 * <p>
 * "cell_id": "小区id",
 * "cell_name": "小区名",
 * "letter": "title",
 * "area_id": "区一级id"
 */

public class CellInfo implements Parcelable {
    /**
     * area_id ties the cell to the area one level up, the same id AreaInfo carries.
     */
    public int cell_id;
    public String cell_name;
    public String letter;
    public int area_id;


    @Override
    public int describeContents() {
        // No file descriptors are among the fields, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in CellInfo(Parcel), since values are
        // read back by position, not by name.
        dest.writeInt(this.cell_id);
        dest.writeString(this.cell_name);
        dest.writeString(this.letter);
        dest.writeInt(this.area_id);
    }

    public CellInfo() {
    }

    /**
     * Reads the same four values in the order writeToParcel wrote them; cell_name and letter may
     * come back null.
     */
    protected CellInfo(Parcel in) {
        this.cell_id = in.readInt();
        this.cell_name = in.readString();
        this.letter = in.readString();
        this.area_id = in.readInt();
    }

    /**
     * Required by Parcelable; Android looks for a static field with exactly the name CREATOR when
     * it rebuilds instances.
     */
    public static final Parcelable.Creator<CellInfo> CREATOR = new Parcelable.Creator<CellInfo>() {
        @Override
        public CellInfo createFromParcel(Parcel source) {
            return new CellInfo(source);
        }

        @Override
        public CellInfo[] newArray(int size) {
            return new CellInfo[size];
        }
    };
}
