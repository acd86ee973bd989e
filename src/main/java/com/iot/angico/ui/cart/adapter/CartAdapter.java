/*
 * Shows a two-level cart list: each CartInfo is a group headed by its cate_name, and each CartList
 * in its list is a child row. childHashMaps runs parallel to cartInfos, with one map per group
 * from child position to checked flag. The adapter flips those flags in place when a checkbox is
 * tapped. Every user action, whether a check toggle, add, subtract or opening an item, is posted
 * to the supplied Handler under one of the message constants. The Handler's owner applies the
 * change and refreshes the list.
 */
package com.iot.angico.ui.cart.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.AddAndSubtract;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;

import java.util.HashMap;
import java.util.List;

public class CartAdapter extends BaseExpandableListAdapter {
    private Context context;
    private Handler handler;
    private List<CartInfo> cartInfos;
    /**
     * Outer index is the group position and inner key is the child position. Every shown child
     * needs an entry, because getChildView unboxes the Boolean, and a missing key would throw
     * NullPointerException.
     */
    private List<HashMap<Integer, Boolean>> childHashMaps;

    /**
     * Sent with no payload after a toggle; the receiver reads the new state from childHashMaps.
     */
    public static final int CHILD_CHECKED = 1;

    /**
     * ADD_CART and SUBTRACT_CART carry the tapped CartList as the message obj.
     */
    public static final int ADD_CART = 2;
    public static final int SUBTRACT_CART = 3;
    public static final int UPDATE_CHECKED = 4;
    /**
     * Carries a HashMap with the item's "gid" and its group's cate_id under "type".
     */
    public static final int TO_DETAIL = 5;

    /**
     * The lists are kept by reference, so the caller's later edits to them are what the next
     * redraw shows.
     */
    public CartAdapter(Context context, Handler handler, List<CartInfo> cartInfos, List<HashMap<Integer, Boolean>> childHashMaps) {
        this.context = context;
        this.handler = handler;
        this.cartInfos = cartInfos;
        this.childHashMaps = childHashMaps;
    }

    @Override
    public int getGroupCount() {
        // A null or empty cartInfos gives zero groups.
        return cartInfos != null && cartInfos.size() != 0 ? cartInfos.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose list is null or empty shows no children.
        return cartInfos.get(groupPosition).list != null && cartInfos.get(groupPosition).list.size() != 0 ? cartInfos.get(groupPosition).list.size() : 0;
    }

    /**
     * No group or child objects and no ids are provided; the views read cartInfos directly.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder viewHolder;
        // The holder is stored in the view's tag, so a recycled row skips the findViewById
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_cart_header, null);
            viewHolder = new GroupViewHolder();
            viewHolder.tv_group = convertView.findViewById(R.id.tv_group);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }
        viewHolder.tv_group.setText(cartInfos.get(groupPosition).cate_name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_new_cart_normal, null);
            viewHolder = new ChildViewHolder();
            viewHolder.cb_child = convertView.findViewById(R.id.cb_child);
            viewHolder.iv_img = convertView.findViewById(R.id.iv_img);
            viewHolder.iv_sold_out = convertView.findViewById(R.id.iv_sold_out);
            viewHolder.tv_name = convertView.findViewById(R.id.tv_name);
            viewHolder.tv_price = convertView.findViewById(R.id.tv_price);
            viewHolder.tv_old_price = convertView.findViewById(R.id.tv_old_price);
            viewHolder.add_and_subtract = convertView.findViewById(R.id.add_and_subtract);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        final int finalGroupPosition = groupPosition;
        final int finalChildPosition = childPosition;
        final CartList cartList = cartInfos.get(groupPosition).list.get(childPosition);
        AGUtil.displayImage(cartList.pic, viewHolder.iv_img);
        viewHolder.tv_name.setText(cartList.gname);
        viewHolder.tv_price.setText("￥" + AGUtil.float2String(cartList.pay_price));
        viewHolder.tv_old_price.setText("￥" + AGUtil.float2String(cartList.tag_price));
        viewHolder.add_and_subtract.setCount(cartList.num);
        // The sold-out mark is hidden only when stock is positive and covers the cart quantity:
        // stock 3 with num 2 hides it, while stock 2 with num 3 or stock 0 shows it.
        if (cartList.stock_num > 0 && cartList.stock_num >= cartList.num) {
            viewHolder.iv_sold_out.setVisibility(View.GONE);
        } else {
            viewHolder.iv_sold_out.setVisibility(View.VISIBLE);
        }

        // When childHashMaps is null or empty, the checkbox is neither set nor given a listener.
        if (childHashMaps != null && childHashMaps.size() > 0) {
            viewHolder.cb_child.setChecked(childHashMaps.get(groupPosition).get(childPosition));
            viewHolder.cb_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this child's flag in the shared map before notifying, so the receiver
                    // sees the new value.
                    if (childHashMaps.get(finalGroupPosition).get(finalChildPosition)) {
                        childHashMaps.get(finalGroupPosition).put(finalChildPosition, false);
                    } else {
                        childHashMaps.get(finalGroupPosition).put(finalChildPosition, true);
                    }
                    handler.sendEmptyMessage(CHILD_CHECKED);
                }
            });
        }

        // Each bind replaces the listener, so a recycled row acts on the item it currently shows.
        viewHolder.add_and_subtract.setAddorSubtractListener(new AddAndSubtract.AddorSubtractListener() {
            @Override
            public void add() {
                // In a group whose cate_id is 3, add only shows a toast and never sends ADD_CART.
                if (cartInfos.get(groupPosition).cate_id == 3) {
                    ToastUtil.show("该商品只能抢购一件");
                } else {
                    // This is the same stock test as the sold-out mark; failing it shows a
                    // sold-out toast instead of sending.
                    if (cartList.stock_num > 0 && cartList.stock_num >= cartList.num) {
                        handler.sendMessage(handler.obtainMessage(ADD_CART, cartList));
                    } else {
                        ToastUtil.show("该商品已售罄");
                    }
                }
            }

            @Override
            public void subtract() {
                // Subtract sends SUBTRACT_CART with no check in this class.
                handler.sendMessage(handler.obtainMessage(SUBTRACT_CART, cartList));
            }
        });

        // A tap anywhere on the row opens the item through TO_DETAIL.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("gid", cartList.gid);
                hashMap.put("type", cartInfos.get(groupPosition).cate_id);
                handler.sendMessage(handler.obtainMessage(TO_DETAIL, hashMap));
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable; row taps go through the click listener set in
        // getChildView.
        return false;
    }

    static class ChildViewHolder {
        CheckBox cb_child;
        ImageView iv_img;
        ImageView iv_sold_out;
        TextView tv_name;
        TextView tv_price;
        TextView tv_old_price;
        AddAndSubtract add_and_subtract;
    }

    static class GroupViewHolder {
        TextView tv_group;
    }
}
