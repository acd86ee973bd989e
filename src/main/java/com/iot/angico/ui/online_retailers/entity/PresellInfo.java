/*
 * Carries one presale product between Android components as a Parcel: its category, tags,
 * descriptive text, presale price, cover and detail images, and sale, pickup and shipping windows.
 * writeToParcel emits all seventeen fields in declaration order, and the protected constructor
 * reads them back in that same order. CREATOR connects the constructor to Parcel-based callers.
 * Time values and prices are kept as strings.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 预购专区商品model
 */

public class PresellInfo implements Parcelable {
    public int presell_id;  // 预售ID
    public int good_id;  // 商品ID
    public String cate_name;  // 分类名称
    public String good_main_tag;  // 商品主标签
    public String good_tags;  // 商品标签
    public String info_name;  // 商品名称
    public String info_size;  // 商品规格
    public String info_origin;  // 产地
    public String info_feature;  // 商品特点
    public String persell_price;  // 预售价格
    public String background;  // 商品封面图
    /**
     * Parceled with writeStringList and rebuilt by createStringArrayList, so a null list stays
     * null and a non-null one comes back as a new ArrayList.
     */
    public List<String> imgs;  // 商品介绍图
    public String sale_time;  // 销售时间段
    public String pick_time;  // 取货时间
    public String send_time;  // 发货时间段
    public int status;  // 预售状态
    public String create_time;  // 创建时间


    public static final Creator<PresellInfo> CREATOR = new Creator<PresellInfo>() {
        @Override
        public PresellInfo createFromParcel(Parcel source) {
            return new PresellInfo(source);
        }

        @Override
        public PresellInfo[] newArray(int size) {
            return new PresellInfo[size];
        }
    };

    public PresellInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.presell_id);
        dest.writeInt(this.good_id);
        dest.writeString(this.cate_name);
        dest.writeString(this.good_main_tag);
        dest.writeString(this.good_tags);
        dest.writeString(this.info_name);
        dest.writeString(this.info_size);
        dest.writeString(this.info_origin);
        dest.writeString(this.info_feature);
        dest.writeString(this.persell_price);
        dest.writeString(this.background);
        // imgs is the only non-scalar field, and it sits between background and sale_time in both
        // directions.
        dest.writeStringList(this.imgs);
        dest.writeString(this.sale_time);
        dest.writeString(this.pick_time);
        dest.writeString(this.send_time);
        dest.writeInt(this.status);
        dest.writeString(this.create_time);
    }

    protected PresellInfo(Parcel in) {
        this.presell_id = in.readInt();
        this.good_id = in.readInt();
        this.cate_name = in.readString();
        this.good_main_tag = in.readString();
        this.good_tags = in.readString();
        this.info_name = in.readString();
        this.info_size = in.readString();
        this.info_origin = in.readString();
        this.info_feature = in.readString();
        this.persell_price = in.readString();
        this.background = in.readString();
        // Reads the count written by writeStringList, then that many strings.
        this.imgs = in.createStringArrayList();
        this.sale_time = in.readString();
        this.pick_time = in.readString();
        this.send_time = in.readString();
        // status is an int between two runs of strings. Reading it as a string would desync every
        // later field.
        this.status = in.readInt();
        this.create_time = in.readString();
    }
}
