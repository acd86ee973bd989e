/*
 * Holds one announcement list entry (nid, title, content, c_time, praise) and makes it Parcelable
 * so it can be passed between components. Fields are written and read in the same fixed order, and
 * CREATOR rebuilds instances from a Parcel.
 */
package com.iot.angico.ui.property.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class AnnouncementInfo implements Parcelable{

    public int nid;
    public String title;
    public String content;
    public String c_time;
    public int praise;

    public AnnouncementInfo() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write must line up with the matching read in the Parcel constructor, because values
        // come back by position.
        dest.writeInt(this.nid);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.c_time);
        dest.writeInt(this.praise);
    }

    /**
     * Mirrors writeToParcel field for field; nid and praise are ints and the rest are strings.
     */
    protected AnnouncementInfo(Parcel in) {
        this.nid = in.readInt();
        this.title = in.readString();
        this.content = in.readString();
        this.c_time = in.readString();
        this.praise = in.readInt();
    }

    public static final Creator<AnnouncementInfo> CREATOR = new Creator<AnnouncementInfo>() {
        @Override
        public AnnouncementInfo createFromParcel(Parcel source) {
            return new AnnouncementInfo(source);
        }

        @Override
        public AnnouncementInfo[] newArray(int size) {
            return new AnnouncementInfo[size];
        }
    };
}
