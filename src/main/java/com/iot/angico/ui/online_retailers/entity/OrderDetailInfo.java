/*
 * Carries the full detail of one order between Android components as a Parcel, including buyer
 * contact, delivery staff, amounts and a list of OrderDetailGoodsList items. writeToParcel and the
 * Parcel constructor walk the same fixed field order. The nested item list is written with
 * writeTypedList and rebuilt through OrderDetailGoodsList.CREATOR. Money values such as
 * total_money and freight stay strings throughout and are not parsed here.
 */
package com.iot.angico.ui.online_retailers.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailInfo implements Parcelable {
    public int status;  // 订单状态
    public int order_id;  // 订单id
    public int address_id;  // 收货地址ID
    public String tips;  // 备注信息
    public String c_time;  // 下单时间
    public String order_code;  // 订单编号
    public int pay_mode;  // 支付方式
    public String out_trade_no;  // 商户订单号
    public String pay_time;  // 支付时间
    public int deliver_id;  // 配送人员id

    /**
     * Each item is parceled through OrderDetailGoodsList.writeToParcel. A null list is written by
     * writeTypedList as a null marker and comes back as null.
     */
    public List<OrderDetailGoodsList> goods_list;

    public String deliver_name;  // 配送员名字
    public String deliver_mobile;  // 配送员电话
    public String total_money;  // 订单总金额
    public String receiver;  // 收件人姓名
    public String mobile;  // 联系电话
    public String freight;  // 运费
    public String addr;  // 收货地址

    public static final Creator<OrderDetailInfo> CREATOR = new Creator<OrderDetailInfo>() {
        @Override
        public OrderDetailInfo createFromParcel(Parcel source) {
            return new OrderDetailInfo(source);
        }

        @Override
        public OrderDetailInfo[] newArray(int size) {
            return new OrderDetailInfo[size];
        }
    };

    public OrderDetailInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeInt(this.status);
      dest.writeInt(this.order_id);
      dest.writeInt(this.address_id);
      dest.writeString(this.tips);
      dest.writeString(this.c_time);
      dest.writeString(this.order_code);
      dest.writeInt(this.pay_mode);
      dest.writeString(this.out_trade_no);
      dest.writeString(this.pay_time);
      dest.writeInt(this.deliver_id);
      // The list sits between deliver_id and deliver_name. Moving it on only one side would shift
      // every later read.
      dest.writeTypedList(this.goods_list);
      dest.writeString(this.deliver_name);
      dest.writeString(this.deliver_mobile);
      dest.writeString(this.total_money);
      dest.writeString(this.receiver);
      dest.writeString(this.mobile);
      dest.writeString(this.freight);
      dest.writeString(this.addr);
    }

    protected OrderDetailInfo(Parcel in) {
      this.status = in.readInt();
      this.order_id = in.readInt();
      this.address_id = in.readInt();
      this.tips = in.readString();
      this.c_time = in.readString();
      this.order_code = in.readString();
      this.pay_mode = in.readInt();
      this.out_trade_no = in.readString();
      this.pay_time = in.readString();
      this.deliver_id = in.readInt();
      // Reads the element count, then calls OrderDetailGoodsList.CREATOR once per element,
      // producing a new ArrayList.
      this.goods_list = in.createTypedArrayList(OrderDetailGoodsList.CREATOR);
      this.deliver_name = in.readString();
      this.deliver_mobile = in.readString();
      this.total_money = in.readString();
      this.receiver = in.readString();
      this.mobile = in.readString();
      this.freight = in.readString();
      this.addr = in.readString();
    }
}
