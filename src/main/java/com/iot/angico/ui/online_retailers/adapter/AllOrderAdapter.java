/*
 * Renders each OrderInfo as a card: order code, status label, one inflated product row per goods
 * item, a count and total line, and up to two action buttons chosen by status. The buttons and the
 * card itself post messages on the host's handler, with an AllOrderFragment code as what and the
 * row position as obj. The host therefore has to look the order up in the same list it gave this
 * adapter. Both buttons are hidden at the start of every bind and only the ones the status needs
 * are shown again, so recycled cards never keep old actions.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.entity.OrderGoodsList;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.iot.angico.ui.online_retailers.fragment.AllOrderFragment;

import java.util.List;

/**
 * 订单列表：每行一个订单，按钮随订单状态变化，点击发送 AllOrderFragment 的操作码，obj 为行位置
 */
public class AllOrderAdapter extends BaseAdapter {
    /**
     * Labels indexed directly by status, so status 0 through 7 picks the entry at that index.
     */
    private static final String[] STATUS = {"删除", "待付款", "待发货", "待收货", "待评价", "取消订单", "订单完成", "订单异常"};

    private Context context;
    private Handler handler;
    private List<OrderInfo> orderInfos;

    public AllOrderAdapter(Context context, Handler handler, List<OrderInfo> orderInfos) {
        this.context = context;
        this.handler = handler;
        this.orderInfos = orderInfos;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem returns the OrderInfo itself and getItemId returns
        // the position.
        return orderInfos == null ? 0 : orderInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return orderInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_order, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);
            viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            viewHolder.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
            viewHolder.btn_one = (Button) convertView.findViewById(R.id.btn_one);
            viewHolder.btn_two = (Button) convertView.findViewById(R.id.btn_two);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderInfo orderInfo = orderInfos.get(position);
        viewHolder.tv_order_code.setText("订单编号:\t" + orderInfo.order_code);
        // Guards the index: a status outside 0..7 shows an empty label instead of throwing.
        viewHolder.tv_status.setText(orderInfo.status >= 0 && orderInfo.status < STATUS.length ? STATUS[orderInfo.status] : "");

        int sum = 0;
        // A recycled card still holds the product rows of its last order, so they are removed
        // before this order's rows are added.
        viewHolder.ll_goods.removeAllViews();
        if (orderInfo.goods_list != null) {
            for (OrderGoodsList goods : orderInfo.goods_list) {
                // Inflated with the container as parent but not attached, so the row XML's layout
                // params apply; addView attaches it below.
                View goodsView = LayoutInflater.from(context).inflate(R.layout.item_order_product, viewHolder.ll_goods, false);
                AGUtil.displayImage(goods.pic, (ImageView) goodsView.findViewById(R.id.iv_img));
                ((TextView) goodsView.findViewById(R.id.tv_name)).setText(goods.gname);
                ((TextView) goodsView.findViewById(R.id.tv_price)).setText("￥" + AGUtil.float2String(goods.pay_price));
                ((TextView) goodsView.findViewById(R.id.tv_num)).setText("x" + goods.num);
                viewHolder.ll_goods.addView(goodsView);
                // sum counts pieces, not lines: two goods with num 2 and 3 give 5.
                sum += goods.num;
            }
        }
        // The shown total adds freight to total_money; for example "20.5" and "6" give 26.5, which
        // is then passed through AGUtil.float2String as a string.
        float total = Float.valueOf(orderInfo.total_money) + Float.valueOf(orderInfo.freight);
        viewHolder.tv_total.setText("共" + sum + "件商品\t合计￥" + AGUtil.float2String(String.valueOf(total)));

        // Both buttons start hidden; setButton shows only the ones the status uses, and statuses
        // 0, 2 and 7, like any value not listed below, show none.
        viewHolder.btn_one.setVisibility(View.GONE);
        viewHolder.btn_two.setVisibility(View.GONE);
        switch (orderInfo.status) {
            case 1:
                setButton(viewHolder.btn_one, "取消订单", AllOrderFragment.CANCEL_ORDER, position);
                setButton(viewHolder.btn_two, "确认付款", AllOrderFragment.CONFIRM_PAY, position);
                break;
            case 3:
                setButton(viewHolder.btn_two, "确认收货", AllOrderFragment.CONFIRM_RECEIPT, position);
                break;
            case 4:
                setButton(viewHolder.btn_one, "联系客服", AllOrderFragment.CONTACT_SERVICE, position);
                setButton(viewHolder.btn_two, "评论", AllOrderFragment.COMMENT, position);
                break;
            case 5:
                setButton(viewHolder.btn_two, "删除订单", AllOrderFragment.DELETE_ORDER, position);
                break;
            case 6:
                setButton(viewHolder.btn_one, "申请售后", AllOrderFragment.AFTER_SALES, position);
                setButton(viewHolder.btn_two, "删除订单", AllOrderFragment.DELETE_ORDER, position);
                break;
        }

        // A tap anywhere else on the card asks for the order detail, with the position as obj.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(AllOrderFragment.TO_DETAIL, position));
            }
        });
        return convertView;
    }

    /**
     * Shows the button, sets its label and replaces its click listener, so a recycled button posts
     * this row's what and position, not the old ones.
     */
    private void setButton(Button button, String text, final int what, final int position) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(what, position));
            }
        });
    }

    static class ViewHolder {
        TextView tv_order_code;
        TextView tv_status;
        LinearLayout ll_goods;
        TextView tv_total;
        Button btn_one;
        Button btn_two;
    }
}
