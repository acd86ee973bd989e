/*
 * Shows the cart as a RecyclerView of category groups, where each row is a header with the
 * category name over a vertical list of goods rows that is rebuilt by hand on every bind. Check
 * state lives in the shared nested map, keyed first by group position and then by item index; the
 * caller owns this map and must fill it for every item before binding. Nothing in the adapter
 * changes cart data. Checking a box writes the map and posts UP_DATA_MAP, the stepper posts
 * ADD_CART or SUBTRACT_CART with the cart id, and tapping a row posts TO_DETAIL with the goods id,
 * all through the given Handler.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.CommonUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.widget.AddAndSubtract;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;

import java.util.HashMap;
import java.util.List;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.HeaderViewHolder> {
    private Context context;
    /**
     * Message codes placed in msg.what for the Handler. CartItemAdapter posts these same values,
     * so one handler can take messages from either adapter.
     */
    public static final int UP_DATA_MAP = 1;
    public static final int UPDATA_PRICE = 2;
    public static final int ADD_CART = 3;
    public static final int SUBTRACT_CART = 4;
    public static final int TO_DETAIL = 5;
    private Handler handler;
    private List<CartInfo> cartInfos;
    /**
     * The outer key is the group position, the inner key is the item index within that group's
     * list, and the value says whether that item is checked.
     */
    private HashMap<Integer, HashMap<Integer, Boolean>> hashMaps;

    public CartAdapter(Context context, Handler handler, List<CartInfo> cartInfos, HashMap<Integer, HashMap<Integer, Boolean>> hashMaps) {
        this.context = context;
        this.cartInfos = cartInfos;
        this.handler = handler;
        this.hashMaps = hashMaps;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cart_header, parent, false));
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, final int position) {
        // The group's list must not be null; an empty list leaves only the header.
        final List<CartList> cartLists = cartInfos.get(position).list;
        //添加header
        holder.tv_group.setText(cartInfos.get(position).cate_name);
        //添加item
        holder.ll_list.removeAllViews();
        // The child views were cleared just above so that a recycled holder does not keep the
        // previous group's rows. Every row is inflated anew on each bind, so no listener from an
        // earlier bind survives.
        for (int i = 0; i < cartLists.size(); i++) {
            // Final copies of the index and the row data, so the listeners below capture this
            // row's values.
            final int index = i;
            final CartList cartList = cartLists.get(i);
            View future = LayoutInflater.from(context).inflate(R.layout.item_cart_normal, null);
            CheckBox cb_child = (CheckBox) future.findViewById(R.id.cb_child);
            ImageView iv_img = (ImageView) future.findViewById(R.id.iv_img);
            TextView tv_name = (TextView) future.findViewById(R.id.tv_name);
            TextView tv_price = (TextView) future.findViewById(R.id.tv_price);
            TextView tv_old_price = (TextView) future.findViewById(R.id.tv_old_price);
            AddAndSubtract add_and_subtract = (AddAndSubtract) future.findViewById(R.id.custom_add_and_subtract);
            AGUtil.displayImage(cartList.pic, iv_img);
            tv_name.setText(cartList.gname);
            tv_price.setText("￥" + AGUtil.float2String(cartList.pay_price));
            tv_old_price.setText("￥" + AGUtil.float2String(cartList.tag_price));
            add_and_subtract.setCount(cartList.num);
            // Both map levels must hold an entry, since a missing key unboxes null and throws. The
            // listener is attached after setChecked, so setting the initial state posts no
            // message.
            cb_child.setChecked(hashMaps.get(position).get(i));
            cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Logs.e("adapter:" + isChecked);
                    // Records the new state under this group and item, then asks the handler to
                    // refresh from the map.
                    hashMaps.get(position).put(index, isChecked);
                    handler.sendEmptyMessage(UP_DATA_MAP);
                }
            });
            add_and_subtract.setAddorSubtractListener(new AddAndSubtract.AddorSubtractListener() {
                @Override
                public void add() {
                    // Posts the cart id as msg.obj; this adapter never changes cartList.num
                    // itself.
                    handler.sendMessage(handler.obtainMessage(ADD_CART, cartList.cart_id));
                }

                @Override
                public void subtract() {
                    handler.sendMessage(handler.obtainMessage(SUBTRACT_CART, cartList.cart_id));
                }
            });
            //添加横线
            if (i > 0) {
                // A 1dp line in the default link colour is added before every row except the
                // first, so it sits above that row and n rows get n-1 dividers.
                View v = new View(context);
                ViewGroup.LayoutParams vLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vLayoutParams.height = CommonUtil.dip2px(1);
                v.setLayoutParams(vLayoutParams);
                v.setBackgroundColor(context.getResources().getColor(R.color.link_color_default));
                holder.ll_list.addView(v);
            }
            future.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // TO_DETAIL carries the goods id, while the stepper messages carry the cart
                    // id.
                    handler.sendMessage(handler.obtainMessage(TO_DETAIL, cartList.gid));
                }
            });
            holder.ll_list.addView(future);
        }

    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero groups.
        return cartInfos == null || cartInfos.size() == 0 ? 0 : cartInfos.size();
    }

    /**
     * Holds the group header text and the container that onBindViewHolder fills with goods rows.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_group;
        LinearLayout ll_list;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            tv_group = (TextView) itemView.findViewById(R.id.tv_group);
            ll_list = (LinearLayout) itemView.findViewById(R.id.ll_list);
        }
    }

}
