/*
 * Binds MessageList records into a RecyclerView using one of three row layouts: general messages
 * with an image, customer-service messages, and property notices. The layout is fixed for the
 * whole adapter by the type passed to the constructor, not chosen per item. onBindViewHolder fills
 * the row according to its holder class. Taps on general and property rows are turned into Handler
 * messages whose what code is a PushMessageActivity constant and whose obj is the row position.
 * The data_field value decides which code is sent, if any.
 */
package com.iot.angico.ui.my.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.my.activity.PushMessageActivity;
import com.iot.angico.ui.my.entity.MessageList;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Handler handler;
    private List<MessageList> messageLists;
    /**
     * 1 selects the message layout, 2 the customer-service layout and 3 the property layout,
     * applied to every row.
     */
    private int type;

    public MessageAdapter(Handler handler, List<MessageList> messageLists, int type) {
        this.handler = handler;
        this.messageLists = messageLists;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case 1:
                holder = new MessageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_messsage, parent, false));
                break;
            case 2:
                holder = new CustomerServiceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_service, parent, false));
                break;
            case 3:
                holder = new PropertyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_property, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Declared final so the click listeners can read data_field and position when a tap
        // happens.
        final MessageList messageList = messageLists.get(position);
        if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The imgs field is passed to the image loader as is.
            AGUtil.displayImage(messageList.imgs, messageViewHolder.iv_img);
            messageViewHolder.tv_content.setText(messageList.content);
            messageViewHolder.tv_time.setText(messageList.c_time);

            // Set on every bind so a recycled holder reports the current row and its current
            // data_field.
            messageViewHolder.rl_to.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only rows whose data_field is "sell_cate" (SELL_CATE) or "gid" (GID) react
                    // to taps; other values do nothing.
                    if (!TextUtils.isEmpty(messageList.data_field)) {
                        if (messageList.data_field.equals("sell_cate")) {
                            handler.sendMessage(handler.obtainMessage(PushMessageActivity.SELL_CATE, position));
                        } else if (messageList.data_field.equals("gid")) {
                            handler.sendMessage(handler.obtainMessage(PushMessageActivity.GID, position));
                        }
                    }
                }
            });

        } else if (holder instanceof CustomerServiceViewHolder) {

            CustomerServiceViewHolder customerServiceViewHolder = (CustomerServiceViewHolder) holder;
            // Customer-service rows show text and time only, with no click handling.
            customerServiceViewHolder.tv_content.setText(messageList.content);
            customerServiceViewHolder.tv_time.setText(messageList.c_time);

        } else if (holder instanceof PropertyViewHolder) {

            PropertyViewHolder propertyViewHolder = (PropertyViewHolder) holder;
            propertyViewHolder.tv_title.setText(messageList.title);
            propertyViewHolder.tv_content.setText(messageList.content);
            // The time is prefixed with 物业管理部, meaning property management department.
            propertyViewHolder.tv_time.setText("物业管理部:" + messageList.c_time);

            propertyViewHolder.rl_to_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty or null data_field makes the tap do nothing.
                    if (!TextUtils.isEmpty(messageList.data_field)) {
                        // Property rows only open details when data_field is "nid", sent as NID
                        // with the position.
                        if (messageList.data_field.equals("nid")) {
                            handler.sendMessage(handler.obtainMessage(PushMessageActivity.NID, position));
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return messageLists == null || messageLists.size() == 0 ? 0 : messageLists.size();
    }

    /**
     * Holds the views of a general message row, looked up once when the holder is created.
     */
    private static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_time;
        RelativeLayout rl_to;
        ImageView iv_img;

        public MessageViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            rl_to = (RelativeLayout) itemView.findViewById(R.id.rl_to);
        }
    }

    private static class CustomerServiceViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_time;

        public CustomerServiceViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holds the views of a property notice row.
     */
    private static class PropertyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_to_detail;
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
        TextView tv_like;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            rl_to_detail = (RelativeLayout) itemView.findViewById(R.id.rl_to_detail);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
        }
    }
}
