/*
 * Holds one announcement's detail fields as public members and lets it travel between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the same eight
 * fields in the same order, and CREATOR is what the platform uses to rebuild instances.
 */
package com.iot.angico.ui.property.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementDetailInfo implements Parcelable {

    public int id;
    public String title;
    public String content;
    public String imgs;
    public int cell_id;
    public int praise;
    public int status;
    public String c_time;

    public AnnouncementDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor exactly, because a Parcel is read back
        // by position and not by name.
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imgs);
        dest.writeInt(this.cell_id);
        dest.writeInt(this.praise);
        dest.writeInt(this.status);
        dest.writeString(this.c_time);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; reordering either side shifts every
     * later value.
     */
    protected AnnouncementDetailInfo(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.imgs = in.readString();
        this.cell_id = in.readInt();
        this.praise = in.readInt();
        this.status = in.readInt();
        this.c_time = in.readString();
    }

    public static final Creator<AnnouncementDetailInfo> CREATOR = new Creator<AnnouncementDetailInfo>() {
        @Override
        public AnnouncementDetailInfo createFromParcel(Parcel source) {
            return new AnnouncementDetailInfo(source);
        }

        @Override
        public AnnouncementDetailInfo[] newArray(int size) {
            return new AnnouncementDetailInfo[size];
        }
    };
}
