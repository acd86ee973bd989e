/*
 * Groups three lists, activities, topics and goods, into one Parcelable object, each parcelled as
 * a typed list of its element type.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.iot.angico.ui.online_retailers.entity.goodlists.ActivityInfo;

import java.util.List;

public class GoodsListInfo implements Parcelable{
    public List<ActivityInfo> activity;
    /**
     * Written with the full package name; this type comes from the goodlists package, as
     * ActivityInfo does.
     */
    public List<com.iot.angico.ui.online_retailers.entity.goodlists.TopicsInfo> topics;
    public List<GoodsList> list;

    public GoodsListInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three lists must be read back in this order, activity, topics, list, each with its
        // own element CREATOR.
        dest.writeTypedList(this.activity);
        dest.writeTypedList(this.topics);
        dest.writeTypedList(this.list);
    }

    protected GoodsListInfo(Parcel in) {
        this.activity = in.createTypedArrayList(ActivityInfo.CREATOR);
        this.topics = in.createTypedArrayList(com.iot.angico.ui.online_retailers.entity.goodlists.TopicsInfo.CREATOR);
        this.list = in.createTypedArrayList(GoodsList.CREATOR);
    }

    /**
     * Rebuilds the whole group, including the element lists.
     */
    public static final Parcelable.Creator<GoodsListInfo> CREATOR = new Parcelable.Creator<GoodsListInfo>() {
        @Override
        public GoodsListInfo createFromParcel(Parcel source) {
            return new GoodsListInfo(source);
        }

        @Override
        public GoodsListInfo[] newArray(int size) {
            return new GoodsListInfo[size];
        }
    };
}
