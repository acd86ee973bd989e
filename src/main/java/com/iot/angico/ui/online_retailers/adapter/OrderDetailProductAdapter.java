/*
 * Binds each OrderDetailGoodsList of an order to a product row that shows its image, name, paid
 * price and quantity. Rows are recycled through a ViewHolder kept in the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.entity.OrderDetailGoodsList;

import java.util.List;

/**
 * 订单详情中的商品列表
 */
public class OrderDetailProductAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<OrderDetailGoodsList> goodsLists;

    public OrderDetailProductAdapter(Context context, Handler handler, List<OrderDetailGoodsList> goodsLists) {
        this.context = context;
        this.handler = handler;
        this.goodsLists = goodsLists;
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return goodsLists == null ? 0 : goodsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its four child views in the tag, and a recycled
        // row reuses that cache. Every field below is set again on each call, so no value from the
        // previous item stays on screen.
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
        OrderDetailGoodsList goods = goodsLists.get(position);
        AGUtil.displayImage(goods.pic, viewHolder.iv_img);
        viewHolder.tv_name.setText(goods.gname);
        // The price goes through AGUtil.float2String, and the count gets an x in front, so a
        // quantity of 3 shows as x3.
        viewHolder.tv_price.setText("￥" + AGUtil.float2String(goods.pay_price));
        viewHolder.tv_num.setText("x" + goods.num);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_num;
    }
}
