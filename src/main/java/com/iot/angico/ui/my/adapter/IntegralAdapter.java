/*
 * Binds IntegralGoods records into list rows that show a product image, a title, a struck-through
 * tag price, a price made of cash plus points, and an exchanged count. A tap on the exchange view
 * sends a message with what set to EXCHANGE and obj set to the goods object itself rather than its
 * position, so the receiver needs no list lookup.
 */
package com.iot.angico.ui.my.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.my.entity.IntegralGoods;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
    /**
     * Public so that the Handler owner can match this what code.
     */
    public static final int EXCHANGE = 1;

    private Context context;
    private Handler handler;
    private List<IntegralGoods> list;

    public IntegralAdapter(Context context, Handler handler, List<IntegralGoods> list) {
        this.context = context;
        this.handler = handler;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return list == null || list.size() == 0 ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_exchange = (TextView) convertView.findViewById(R.id.tv_exchange);
            viewHolder.tv_exchange_num = (TextView) convertView.findViewById(R.id.tv_exchange_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        IntegralGoods goods = list.get(position);

        AGUtil.displayImage(goods.good_photo, viewHolder.iv_img);
        viewHolder.tv_title.setText(goods.good_name);
        viewHolder.tv_old_price.setText("￥" + goods.tag_price);
        // setFlags replaces the paint's flags, so anti-aliasing is passed along with the
        // strike-through.
        viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);       // 删除线
        // Cash and points share one line. For example, pay_price 9.9 and exp_num 200 give
        // ￥9.9+200积分, meaning 9.9 yuan plus 200 points.
        viewHolder.tv_price.setText("￥" + goods.pay_price + "+" + goods.exp_num + "积分");
        // Rebound on every bind so a recycled row reports its current position instead of an
        // earlier one.
        viewHolder.tv_exchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched from the list at click time, so the message carries whatever
                // object sits at that position when the tap happens.
                handler.sendMessage(handler.obtainMessage(EXCHANGE, list.get(position)));
            }
        });
        viewHolder.tv_exchange_num.setText("已兑换" + goods.exchange_num);

        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_title;          // 商品名称
        TextView tv_old_price;      // 原价
        TextView tv_price;          // 实际价格
        TextView tv_exchange;       // 兑换
        TextView tv_exchange_num;   // 已兑换数量
    }
}
