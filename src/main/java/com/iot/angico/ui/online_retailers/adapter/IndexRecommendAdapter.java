/*
 * Fills a ListView with product cards from a list of IndexRecommend items and reuses each row's
 * views through a ViewHolder stored in the row's tag. Each bind sets the image, the name, both
 * prices and two badges. It also wires the add-to-cart icon to post a message to the Handler given
 * at construction, so the cart work happens wherever that Handler's messages are handled.
 */
package com.iot.angico.ui.online_retailers.adapter;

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
import com.iot.angico.ui.online_retailers.entity.IndexRecommend;
import com.iot.angico.ui.online_retailers.fragment.IndexFragment;

import java.util.List;

public class IndexRecommendAdapter extends BaseAdapter{

    private Context context;
    private Handler handler;
    private List<IndexRecommend> indexRecommends;

    public IndexRecommendAdapter(Context context,Handler handler,List<IndexRecommend> indexRecommends) {
        this.context = context;
        this.handler = handler;
        this.indexRecommends = indexRecommends;
    }

    @Override
    public int getCount() {
        // Null and empty lists both give 0; otherwise this is the list size.
        return indexRecommends == null || indexRecommends.size() == 0 ? 0 : indexRecommends.size();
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
        // A new row is inflated only when there is none to reuse, and the holder saved in its tag
        // spares later binds the findViewById lookups.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_big_product,null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.iv_discount = (ImageView) convertView.findViewById(R.id.iv_discount);
            viewHolder.iv_add_cart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
            viewHolder.iv_sold_out = (ImageView) convertView.findViewById(R.id.iv_sold_out);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final IndexRecommend indexRecommend = indexRecommends.get(position);

        AGUtil.displayImage(indexRecommend.good_photo,viewHolder.iv_img);
        viewHolder.tv_title.setText(indexRecommend.good_name);
        // The float price is concatenated directly, so 8.5 shows as ￥8.5 and 10 shows as ￥10.0.
        viewHolder.tv_price.setText("￥" + indexRecommend.pay_price);
        viewHolder.tv_old_price.setText("￥" + indexRecommend.tag_price);
        // setFlags replaces all of the paint's flags, leaving only strike-through and
        // anti-aliasing.
        viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // A fresh listener is set on every bind, so a reused row sends the gid of the item it now
        // shows, not the gid of the one it showed before.
        viewHolder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends ADD_CART with the product gid as obj; the Handler's owner handles
                // the cart request.
                handler.sendMessage(handler.obtainMessage(IndexFragment.ADD_CART,indexRecommend.gid));
            }
        });

        // Both fields are already floats, so valueOf boxes each value and it is unboxed again
        // unchanged.
        float pay_price = Float.valueOf(indexRecommend.pay_price);
        float tag_price = Float.valueOf(indexRecommend.tag_price);

        // The badge shows only for a markdown: pay 8.5 against tag 10 shows it, and equal prices
        // hide it. Both branches set visibility because a reused row keeps its last state.
        if (pay_price < tag_price){
            viewHolder.iv_discount.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv_discount.setVisibility(View.GONE);
        }

        // A stock of 0 or below marks the product sold out.
        if (indexRecommend.stock_num > 0){
            viewHolder.iv_sold_out.setVisibility(View.GONE);
        }else {
            viewHolder.iv_sold_out.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    static class ViewHolder{
        ImageView iv_img;
        ImageView iv_discount;
        ImageView iv_add_cart;
        ImageView iv_sold_out;
        TextView tv_title;
        TextView tv_price;
        TextView tv_old_price;
    }
}
