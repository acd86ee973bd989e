/*
 * Holds four order-status values as Strings (wait_pay, wait_send, wait_take, wait_evaluate) and
 * makes them a Parcelable: writeToParcel writes the four strings in declaration order, and CREATOR
 * rebuilds an instance through the protected Parcel constructor, which reads them back in that
 * order.
 */
package com.iot.angico.ui.other.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderNum implements Parcelable {
    /**
     * wait_pay : "待付款"
     * wait_send : "待发货"
     * wait_take : "待收货"
     * wait_evaluate : "待评价"
     */

    public String wait_pay;
    public String wait_send;
    public String wait_take;
    public String wait_evaluate;



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.wait_pay);
        dest.writeString(this.wait_send);
        dest.writeString(this.wait_take);
        dest.writeString(this.wait_evaluate);
    }

    public OrderNum() {
    }

    /**
     * All four fields share the String type, so swapping two reads would still compile and run but
     * would silently exchange their values.
     */
    protected OrderNum(Parcel in) {
        this.wait_pay = in.readString();
        this.wait_send = in.readString();
        this.wait_take = in.readString();
        this.wait_evaluate = in.readString();
    }

    public static final Parcelable.Creator<OrderNum> CREATOR = new Parcelable.Creator<OrderNum>() {
        @Override
        public OrderNum createFromParcel(Parcel source) {
            return new OrderNum(source);
        }

        @Override
        public OrderNum[] newArray(int size) {
            return new OrderNum[size];
        }
    };
}
