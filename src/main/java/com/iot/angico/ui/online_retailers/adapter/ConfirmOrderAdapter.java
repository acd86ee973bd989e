/*
 * Shows the goods of an order being confirmed in the shared order product row. The list is typed
 * List<?> because it can hold either of two entity kinds, and type decides which cast getView
 * makes: 3 reads IntegralGoods, and any other value reads CartList. The caller must pass a type
 * that matches the list's elements, or the cast fails.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.online_retailers.entity.CartList;

import java.util.List;

/**
 * 确认订单的商品列表：type 0 为购物车商品（CartList），type 3 为积分商品（IntegralGoods）
 */
public class ConfirmOrderAdapter extends BaseAdapter {
    private Context context;
    private List<?> list;
    /**
     * 3 selects the points goods branch; every other value is treated as cart goods.
     */
    private int type;

    public ConfirmOrderAdapter(Context context, List<?> list, int type) {
        this.context = context;
        this.list = list;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_product, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (type == 3) {
            IntegralGoods goods = (IntegralGoods) list.get(position);
            AGUtil.displayImage(goods.good_photo, viewHolder.iv_img);
            viewHolder.tv_name.setText(goods.good_name);
            // Points goods print pay_price and exp_num joined by a plus, without float2String
            // formatting; pay_price 9.9 and exp_num 100 read "￥9.9+100" and then the points label.
            // The quantity is fixed at x1.
            viewHolder.tv_price.setText("￥" + goods.pay_price + "+" + goods.exp_num + "积分");
            viewHolder.tv_num.setText("x1");
        } else {
            CartList cartList = (CartList) list.get(position);
            AGUtil.displayImage(cartList.pic, viewHolder.iv_img);
            viewHolder.tv_name.setText(cartList.gname);
            // Cart goods go through AGUtil.float2String and show their actual num.
            viewHolder.tv_price.setText("￥" + AGUtil.float2String(cartList.pay_price));
            viewHolder.tv_num.setText("x" + cartList.num);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
    }
}
