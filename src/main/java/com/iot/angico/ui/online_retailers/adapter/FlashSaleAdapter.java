/*
 * Lists flash-sale goods in a ListView with image, title, prices and the share already sold, shown
 * as a bar and as a percentage. The state passed at construction applies to every row. State 1
 * gives a "buy now" button that posts FlashSaleActivity.ADD_CART with the goods id, and any other
 * value gives a grey button reading "about to start". Tapping a row posts
 * FlashSaleActivity.TO_DETAIL with the whole FlashGoodList object.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.activity.FlashSaleActivity;
import com.iot.angico.ui.online_retailers.entity.goodlists.FlashGoodList;

import java.util.List;

public class FlashSaleAdapter extends BaseAdapter {
    private Context context;
    private List<FlashGoodList> flashGoodLists;
    private Handler handler;
    /**
     * Sale phase shared by all rows: 1 means the sale is open, and any other value means it has
     * not started.
     */
    private int state;

    public FlashSaleAdapter(Context context, Handler handler, List<FlashGoodList> flashGoodLists, int state) {
        this.context = context;
        this.flashGoodLists = flashGoodLists;
        this.handler = handler;
        this.state = state;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return flashGoodLists == null || flashGoodLists.size() == 0 ? 0 : flashGoodLists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is offered, so callers read goods from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and its child lookups are cached
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_flash_sale_goods, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_sell = (TextView) convertView.findViewById(R.id.tv_sell);
            viewHolder.btn_buying = (Button) convertView.findViewById(R.id.btn_buying);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final FlashGoodList list = flashGoodLists.get(position);
        AGUtil.displayImage(list.pic, viewHolder.iv_img);
        viewHolder.tv_title.setText(list.gname);
        // Prices are shown exactly as the fields hold them after the yuan sign, without the
        // float2String formatting used by the cart adapters.
        viewHolder.tv_price.setText("￥" + list.pay_price);
        viewHolder.tv_old_price.setText("￥" + list.tag_price);
        // The button's text and background are set in both branches, so a recycled row never keeps
        // the other state's look.
        if (state == 1) {
            viewHolder.btn_buying.setText("立即抢购");
            viewHolder.btn_buying.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_assistant));
            viewHolder.btn_buying.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ADD_CART is the buy tap with the goods id; TO_DETAIL below is the row tap
                    // with the whole item.
                    handler.sendMessage(handler.obtainMessage(FlashSaleActivity.ADD_CART, list.gid));
                }
            });
        } else {
            viewHolder.btn_buying.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.circle_bg_assistant_grey));
            viewHolder.btn_buying.setText("即将开始");
        }
        // The listener is replaced on each bind, so a recycled row opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(FlashSaleActivity.TO_DETAIL, list));
            }
        });
        //进度
        float ratio = Float.parseFloat(list.sale_ratio);
        // sale_ratio must parse as a float, and null or non-numeric text throws. The cast drops
        // the fraction, so 37.9 shows as 37 on both the bar and the text.
        viewHolder.progressBar.setProgress((int) ratio);
        viewHolder.tv_sell.setText("已售" + (int) ratio + "%");
        return convertView;
    }

    /**
     * Caches a goods row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_img;
        TextView tv_title;
        TextView tv_price;
        TextView tv_old_price;
        ProgressBar progressBar;
        TextView tv_sell;
        Button btn_buying;
    }
}
