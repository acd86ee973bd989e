/*
 * Binds GoodsList items to large product cards with image, title, sale price and a struck-through
 * tag price. The add-to-cart icon posts RecommendActivity.ADD_CART on the host's handler with the
 * goods gid as obj, so the host receives an id rather than a position or item.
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
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;
import com.iot.angico.ui.online_retailers.entity.GoodsList;

import java.util.List;

/**
 * 专区商品；加入购物车发送 what 2 和商品id
 */
public class GoodsListAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<GoodsList> goodsLists;

    public GoodsListAdapter(Context context, Handler handler, List<GoodsList> goodsLists) {
        this.context = context;
        this.handler = handler;
        this.goodsLists = goodsLists;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows.
        return goodsLists == null || goodsLists.size() == 0 ? 0 : goodsLists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed; hosts work from their own goodsLists by position.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_big_product, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.iv_add_cart = (ImageView) convertView.findViewById(R.id.iv_add_cart);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Final so the cart listener can capture the goods of this bind.
        final GoodsList goodsList = goodsLists.get(position);
        AGUtil.displayImage(goodsList.pic, viewHolder.iv_img);
        viewHolder.tv_title.setText(goodsList.gname);
        // Both prices are concatenated as they arrive, without the float2String formatting some
        // other adapters apply.
        viewHolder.tv_price.setText("￥" + goodsList.pay_price);
        viewHolder.tv_old_price.setText("￥" + goodsList.tag_price);
        // setFlags replaces the paint flags with strike-through plus anti-aliasing, which crosses
        // out the tag price as the old price; setting it on every bind gives recycled rows the
        // same look.
        viewHolder.tv_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Replaced on each bind so a recycled card sends the gid it now shows.
        viewHolder.iv_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(RecommendActivity.ADD_CART, goodsList.gid));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        ImageView iv_add_cart;
        TextView tv_title;
        TextView tv_price;
        TextView tv_old_price;
    }
}
