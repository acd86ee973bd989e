/*
 * Binds MemberProductInfo records into list rows that show an image, a title, the pay price and a
 * struck-through tag price. A tap on the add-to-cart icon sends a message with what code 1 and the
 * product's gid as an Integer, so the receiver gets the product id and not a list position.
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
import com.iot.angico.ui.my.entity.MemberProductInfo;

import java.util.List;

public class MemberProductAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<MemberProductInfo> infoList;


    public MemberProductAdapter(Context context, Handler handler, List<MemberProductInfo> infoList) {
        this.context = context;
        this.handler = handler;
        this.infoList = infoList;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return infoList == null || infoList.size() == 0 ? 0 : infoList.size();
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
            // The row views are looked up once per inflated view and cached in the tag for reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_big_product, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.iv_add_cart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Declared final so the click listener below can capture this record.
        final MemberProductInfo info = infoList.get(position);
        AGUtil.displayImage(info.good_photo, viewHolder.iv_img);
        viewHolder.tv_title.setText(info.good_name);
        viewHolder.tv_price.setText("￥" + info.pay_price);
        viewHolder.tv_old_price.setText("￥" + info.tag_price);
        // setFlags replaces the existing flags, so anti-aliasing is passed again with the
        // strike-through.
        viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        viewHolder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integer.valueOf boxes or parses gid so that it can travel as the message obj.
                handler.sendMessage(handler.obtainMessage(1,Integer.valueOf(info.gid)));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_price;
        TextView tv_old_price;
        ImageView iv_img;
        ImageView iv_add_cart;
    }
}
