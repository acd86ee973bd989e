/*
 * Holds a featured area's id, name, photo, slogan and GoodsList entries and moves them through a
 * Parcel. It shares its simple name with TopicsInfo in the entity package, so imports decide which
 * class is used.
 */
package com.iot.angico.ui.online_retailers.entity.goodlists;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.angico.ui.online_retailers.entity.GoodsList;

import java.util.List;

/**
 * 闪购首页特色专区model
 */

public class TopicsInfo implements Parcelable {

    public int cate_id;
    public String cate_name;  // 专区名字
    public String photo;
    public String slogan;  // 标语
    /**
     * GoodsList comes from the parent entity package and is rebuilt through its CREATOR on read.
     */
    public List<GoodsList> goods_list;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cate_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.photo);
        dest.writeString(this.slogan);
        // The goods list is written last, after the four scalar fields, which matches the
        // constructor's final read.
        dest.writeTypedList(this.goods_list);
    }

    public TopicsInfo() {
    }

    protected TopicsInfo(Parcel in) {
        this.cate_id = in.readInt();
        this.cate_name = in.readString();
        this.photo = in.readString();
        this.slogan = in.readString();
        this.goods_list = in.createTypedArrayList(GoodsList.CREATOR);
    }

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
}
