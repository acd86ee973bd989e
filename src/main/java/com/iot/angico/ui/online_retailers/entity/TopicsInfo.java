/*
 * Describes a topic area with carousel images, a name, a goods count and its GoodsList entries,
 * and serialises them to a Parcel in a fixed order.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicsInfo implements Parcelable {

    public List<String> pic;  // 轮播图
    public String name;
    public int total;  // 该专区下的商品数
    /**
     * Rebuilt through GoodsList.CREATOR. total is parceled separately and is not derived here from
     * this list's size.
     */
    public List<GoodsList> list;


    public static final Creator<TopicsInfo> CREATOR = new Creator<TopicsInfo>() {
        @Override
        public TopicsInfo createFromParcel(Parcel source) {
            return new TopicsInfo(source);
        }

        @Override
        public TopicsInfo[] newArray(int size) {
            return new TopicsInfo[size];
        }
    };

    public TopicsInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      // Writes the string list first, then name, total and the typed list, and the constructor
      // depends on this sequence.
      dest.writeStringList(this.pic);
      dest.writeString(this.name);
      dest.writeInt(this.total);
      dest.writeTypedList(this.list);
    }

    protected TopicsInfo(Parcel in) {
      this.pic = in.createStringArrayList();
      this.name = in.readString();
      this.total = in.readInt();
      this.list = in.createTypedArrayList(GoodsList.CREATOR);
    }
}
