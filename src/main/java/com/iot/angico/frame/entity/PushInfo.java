/*
 * Carries one push message between components as a Parcelable; its five public fields are written
 * and read in one fixed order.
 */
package com.iot.angico.frame.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 推送消息
 * <p>
 * "type": 2 链接，3 菜单,
 * "link": "链接地址",
 * "menu": 菜单 1~3,
 * "text": "通知文字",
 * "content": "消息内容"
 */
public class PushInfo implements Parcelable {

    public int type;

    public String link;

    public int menu;

    public String text;

    public String content;

    public PushInfo() {
    }

    @Override
    public int describeContents() {
        // Nothing inside is a file descriptor, so this returns 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order type, link, menu, text, content must match the reading constructor exactly;
        // swapping two writes would make each read pick up another field's value.
        dest.writeInt(this.type);
        dest.writeString(this.link);
        dest.writeInt(this.menu);
        dest.writeString(this.text);
        dest.writeString(this.content);
    }

    protected PushInfo(Parcel in) {
        this.type = in.readInt();
        this.link = in.readString();
        this.menu = in.readInt();
        this.text = in.readString();
        this.content = in.readString();
    }

    /**
     * Android finds this field by name to rebuild PushInfo objects from a Parcel.
     */
    public static final Parcelable.Creator<PushInfo> CREATOR = new Parcelable.Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
}
