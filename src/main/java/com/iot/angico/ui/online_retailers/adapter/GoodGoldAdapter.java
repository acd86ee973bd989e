/*
 * Shows a ranking of goods by likes in a ListView. The first five rows carry rank badges, and each
 * later row's progress bar is scaled against the first row's like count. Rows are taken in list
 * order, so whichever item is first serves as the reference for every bar. Tapping a row's buy
 * text posts GoodGoldActivity.TO_DETAIL with the goods id to the Handler, and the row itself has
 * no click listener.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.activity.GoodGoldActivity;
import com.iot.angico.ui.online_retailers.entity.GoodGold;

import java.util.List;

public class GoodGoldAdapter extends BaseAdapter {
    private Handler handler;
    /**
     * The ranked goods. Index 0 is the reference whose like count sets the scale for all later
     * bars.
     */
    private List<GoodGold> goodGolds;


    public GoodGoldAdapter(Handler handler, List<GoodGold> goodGolds) {
        this.handler = handler;
        this.goodGolds = goodGolds;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return goodGolds == null || goodGolds.size() == 0 ? 0 : goodGolds.size();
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
        if (convertView == null) {
            // No Context is stored, so the inflater takes the parent's context.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_good_gold, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.iv_level = (ImageView) convertView.findViewById(R.id.iv_level);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_pay_price = (TextView) convertView.findViewById(R.id.tv_pay_price);
            viewHolder.tv_tag_price = (TextView) convertView.findViewById(R.id.tv_tag_price);
            viewHolder.tv_heart = (TextView) convertView.findViewById(R.id.tv_heart);
            viewHolder.tv_buy = (TextView) convertView.findViewById(R.id.tv_buy);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final GoodGold goodGold = goodGolds.get(position);
        AGUtil.displayImage(goodGold.good_photo, viewHolder.iv_img);
        viewHolder.tv_heart.setText(String.valueOf(goodGold.likes_num));
        viewHolder.tv_name.setText(goodGold.good_name);
        // Only positions 0 to 4 get a rank badge; later rows show no badge.
        if (position == 0) {
            // The first row's bar is set to full only when that row has more than one like.
            if (goodGold.likes_num > 1) {
                viewHolder.progressBar.setProgress(100);
            }
            viewHolder.iv_level.setImageResource(R.mipmap.ic_good_gold_1);
        } else if (position == 1) {
            viewHolder.iv_level.setImageResource(R.mipmap.ic_good_gold_2);
        } else if (position == 2) {
            viewHolder.iv_level.setImageResource(R.mipmap.ic_good_gold_3);
        } else if (position == 3) {
            viewHolder.iv_level.setImageResource(R.mipmap.ic_good_gold_4);
        } else if (position == 4) {
            viewHolder.iv_level.setImageResource(R.mipmap.ic_good_gold_5);
        } else {
            viewHolder.iv_level.setImageDrawable(null);
        }
        viewHolder.tv_pay_price.setText("￥" + goodGold.pay_price);
        viewHolder.tv_tag_price.setText("￥" + goodGold.tag_price);
        // setFlags replaces all of the paint's flags with these two, which gives the original
        // price struck-through, anti-aliased text.
        viewHolder.tv_tag_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the goods id as msg.obj.
                handler.sendMessage(handler.obtainMessage(GoodGoldActivity.TO_DETAIL, goodGold.gid));
            }
        });
        if (position > 0) {
            // Divides in float so the ratio is not cut to zero as it would be with integer
            // division. For example, 30 likes against the first row's 40 gives 0.75, and the cast
            // then truncates 75.0 to progress 75.
            float xx = (Float.valueOf(goodGold.likes_num) / Float.valueOf(goodGolds.get(0).likes_num));
            int yy = (int) (xx * 100);
            viewHolder.progressBar.setProgress(yy);
        }
        return convertView;
    }

    /**
     * Caches a ranking row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView iv_img;
        ImageView iv_level;
        TextView tv_name;
        TextView tv_pay_price;
        TextView tv_tag_price;
        TextView tv_heart;
        TextView tv_buy;
        ProgressBar progressBar;
    }
}
