/*
 * Gathers a product's full detail: names, title, prices, category, a favourite flag, picture and
 * image lists, comments, recommendations, and stock and sales counts. It is Parcelable and nests
 * Commemts and Recommend lists through their own CREATORs.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DetailInfo implements Parcelable{

    public int gid;
    public String gname;
    public String ginfo;
    public String title;
    public String tag_price;
    public String pay_price;
    public int cate_id;
    public int is_fav;

    /**
     * pic and imgs are separate string lists, and each is parcelled as a plain string list.
     */
    public List<String> pic;
    public List<String> imgs;
    public List<Commemts> commemts;
    public List<Recommend> recommend;
    public int stock_num;
    public int sale_num;

    public DetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order places pic between cate_id and is_fav, not in field order, and the
        // Parcel constructor matches it exactly. The two must change together, or every later
        // field is read from the wrong position.
        dest.writeInt(this.gid);
        dest.writeString(this.gname);
        dest.writeString(this.ginfo);
        dest.writeString(this.title);
        dest.writeString(this.tag_price);
        dest.writeString(this.pay_price);
        dest.writeInt(this.cate_id);
        dest.writeStringList(this.pic);
        dest.writeInt(this.is_fav);
        dest.writeStringList(this.imgs);
        // Typed lists store each element through its own writeToParcel, and reading them back uses
        // the element type's CREATOR.
        dest.writeTypedList(this.commemts);
        dest.writeTypedList(this.recommend);
        dest.writeInt(this.stock_num);
        dest.writeInt(this.sale_num);
    }

    protected DetailInfo(Parcel in) {
        this.gid = in.readInt();
        this.gname = in.readString();
        this.ginfo = in.readString();
        this.title = in.readString();
        this.tag_price = in.readString();
        this.pay_price = in.readString();
        this.cate_id = in.readInt();
        this.pic = in.createStringArrayList();
        this.is_fav = in.readInt();
        this.imgs = in.createStringArrayList();
        this.commemts = in.createTypedArrayList(Commemts.CREATOR);
        this.recommend = in.createTypedArrayList(Recommend.CREATOR);
        this.stock_num = in.readInt();
        this.sale_num = in.readInt();
    }

    public static final Creator<DetailInfo> CREATOR = new Creator<DetailInfo>() {
        @Override
        public DetailInfo createFromParcel(Parcel source) {
            return new DetailInfo(source);
        }

        @Override
        public DetailInfo[] newArray(int size) {
            return new DetailInfo[size];
        }
    };
}
