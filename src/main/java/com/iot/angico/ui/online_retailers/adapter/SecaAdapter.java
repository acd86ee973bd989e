/*
 * Shows each second-level category as a row with its name and a LinearLayout filled with one child
 * view per goods item. Taps go to the supplied Handler: tapping the name sends
 * ClassifyFragment.TO_RECOMMEND with the category's cate_id, and tapping a goods view sends
 * ClassifyFragment.TO_DETAIL with that goods' gid. The Handler's owner decides what to open.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.classify.fragment.ClassifyFragment;
import com.iot.angico.ui.online_retailers.entity.SecGoodsList;
import com.iot.angico.ui.online_retailers.entity.SecInfo;

import java.util.List;

/**
 * 二级分类和其商品；商品点击发送 what 1 和商品id，分类点击发送 what 2 和分类id
 */
public class SecaAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<SecInfo> secInfos;

    public SecaAdapter(Context context, Handler handler, List<SecInfo> secInfos) {
        this.context = context;
        this.handler = handler;
        this.secInfos = secInfos;
    }

    @Override
    public int getCount() {
        return secInfos == null || secInfos.size() == 0 ? 0 : secInfos.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sec_cate, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.ll_goods = (LinearLayout) convertView.findViewById(R.id.ll_goods);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // This is final so both kinds of listener capture this position's category.
        final SecInfo secInfo = secInfos.get(position);
        viewHolder.tv_name.setText(secInfo.sec_name);
        viewHolder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(ClassifyFragment.TO_RECOMMEND, secInfo.cate_id));
            }
        });
        // Clearing first is needed because a recycled row still holds the previous category's
        // goods views. Without it, goods from several categories would pile up in one row.
        viewHolder.ll_goods.removeAllViews();
        // A null good_info leaves the goods strip empty, while the name still shows and can still
        // be tapped.
        if (secInfo.good_info != null) {
            for (final SecGoodsList goods : secInfo.good_info) {
                // Inflating against ll_goods with attachToRoot false gives the child LinearLayout
                // layout params without adding it yet. The addView call below attaches it once it
                // is bound.
                View view = LayoutInflater.from(context).inflate(R.layout.item_sec_goods, viewHolder.ll_goods, false);
                AGUtil.displayImage(goods.good_list_photo, (ImageView) view.findViewById(R.id.iv_img));
                ((TextView) view.findViewById(R.id.tv_name)).setText(goods.good_name);
                // Each goods view gets its own listener over the loop's final variable, so three
                // goods produce three listeners, each sending a different gid.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handler.sendMessage(handler.obtainMessage(ClassifyFragment.TO_DETAIL, goods.gid));
                    }
                });
                viewHolder.ll_goods.addView(view);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        TextView tv_name;
        LinearLayout ll_goods;
    }
}
