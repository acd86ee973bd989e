/*
 * Lists the goods of one cart group in a ListView, with the group chosen by index at construction.
 * Rows are recycled through a ViewHolder stored in the tag and rebound from the group's CartList
 * items. Checking a box stores the state in the caller's map under the row position and posts
 * CartAdapter.UP_DATA_MAP. The stepper posts ADD_CART or SUBTRACT_CART with the cart id, using
 * CartAdapter's codes so that one handler can serve both adapters.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.widget.AddAndSubtract;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;

import java.util.HashMap;
import java.util.List;

public class CartItemAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<CartInfo> cartInfos;
    private List<CartList> cartLists;
    /**
     * Check state for each row position within this group. The caller owns this map and must fill
     * it for every row.
     */
    private HashMap<Integer, Boolean> hashMap;


    public CartItemAdapter(Context context, Handler handler, List<CartInfo> cartInfos, int position, HashMap<Integer, Boolean> hashMap) {
        this.context = context;
        this.handler = handler;
        this.cartInfos = cartInfos;
        this.hashMap = hashMap;
        // position must be a valid index into cartInfos, or get throws. The group's list is read
        // once here, so a later reassignment of that group's list field is not seen, while changes
        // made inside the same list object are.
        this.cartLists = cartInfos.get(position).list;
    }

    @Override
    public int getCount() {
        // A null or empty group list gives no rows.
        return cartLists == null || cartLists.size() == 0 ? 0 : cartLists.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is offered, so callers that need a row's data must take it from the
        // group's list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the ListView hands back no recycled view, and its child
        // lookups are cached in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cart_normal, null);
            viewHolder = new ViewHolder();
            viewHolder.cb_child = (CheckBox) convertView.findViewById(R.id.cb_child);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = (TextView) convertView.findViewById(R.id.tv_old_price);
            viewHolder.custom_add_and_subtract = (AddAndSubtract) convertView.findViewById(R.id.custom_add_and_subtract);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Every field below is rebound on each call, because a recycled view still shows the last
        // row it held.
        final CartList cartList = cartLists.get(position);
        AGUtil.displayImage(cartList.pic, viewHolder.iv_img);
        viewHolder.tv_name.setText(cartList.gname);
        viewHolder.tv_price.setText("￥" + AGUtil.float2String(cartList.pay_price));
        viewHolder.tv_old_price.setText("￥" + AGUtil.float2String(cartList.tag_price));
        viewHolder.custom_add_and_subtract.setCount(cartList.num);
        // hashMap must hold a value for each position; a missing key unboxes null and throws. The
        // old listener is cleared first, so setChecked on a reused view does not fire it.
        viewHolder.cb_child.setOnCheckedChangeListener(null);
        viewHolder.cb_child.setChecked(hashMap.get(position));
        // The captured final position makes each toggle write the row this view is bound to now.
        viewHolder.cb_child.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hashMap.put(position, isChecked);
                handler.sendEmptyMessage(CartAdapter.UP_DATA_MAP);
            }
        });
        viewHolder.custom_add_and_subtract.setAddorSubtractListener(new AddAndSubtract.AddorSubtractListener() {
            @Override
            public void add() {
                // Posts the cart id as msg.obj; this adapter never changes cartList.num itself.
                handler.sendMessage(handler.obtainMessage(CartAdapter.ADD_CART, cartList.cart_id));
            }

            @Override
            public void subtract() {
                handler.sendMessage(handler.obtainMessage(CartAdapter.SUBTRACT_CART, cartList.cart_id));
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that a recycled row skips findViewById.
     */
    static class ViewHolder {
        AddAndSubtract custom_add_and_subtract;
        CheckBox cb_child;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_price;
        TextView tv_old_price;
    }
}
