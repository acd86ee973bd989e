/*
 * Binds CollectInfo records into list rows that show an image, a name, the pay price and a
 * struck-through tag price, and turns taps into Handler messages. getView reuses recycled rows
 * through a ViewHolder kept as the view tag and then fills them from the entry at the given
 * position. Each tap sends a message whose what code names the target (1 delete button, 2 buy
 * button, 3 whole row) and whose obj is the row position.
 */
package com.iot.angico.ui.my.adapter;

import android.graphics.Paint;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.my.entity.CollectInfo;

import java.util.List;

public class CollectAdapter extends BaseAdapter {

    private Handler handler;
    private List<CollectInfo> collectInfos;

    public CollectAdapter(Handler handler, List<CollectInfo> collectInfos) {
        this.handler = handler;
        this.collectInfos = collectInfos;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows, so the adapter can be built before
        // any data has arrived.
        return collectInfos == null || collectInfos.size() == 0 ? 0 : collectInfos.size();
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
        // The child views are looked up only once per inflated view, and the holder is stored as
        // the tag so that recycled views skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_collect, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.btn_delete = (Button) convertView.findViewById(R.id.btn_delete);
            viewHolder.btn_buy = (Button) convertView.findViewById(R.id.btn_buy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final CollectInfo info = collectInfos.get(position);
        AGUtil.displayImage(info.pic, viewHolder.iv_img);
        viewHolder.tv_name.setText(info.name);
        viewHolder.tv_price.setText("￥" + info.pay_price);
        viewHolder.tv_old_price.setText("￥" + info.tag_price);
        // setFlags replaces every paint flag instead of adding one, so anti-aliasing has to be
        // passed again together with the strike-through.
        viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Listeners are set on every bind because a recycled row would otherwise keep listeners
        // that captured the position of the row it showed before.
        viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(1,position));
            }
        });
        viewHolder.btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(2,position));
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(3,position));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_old_price;
        Button btn_delete;
        Button btn_buy;
    }
}
