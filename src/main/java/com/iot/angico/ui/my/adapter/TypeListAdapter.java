/*
 * Binds TypeList records into a RecyclerView of message categories. Each row shows an icon picked
 * by type, a title, a time, and a line that reports the unread count. A tap sends an empty Handler
 * message whose what code is the row's type, so the receiver learns which category was chosen
 * without a position.
 */
package com.iot.angico.ui.my.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.my.entity.TypeList;

import java.util.List;

public class TypeListAdapter extends RecyclerView.Adapter<TypeListAdapter.ViewHolder> {

    private Handler handler;
    private List<TypeList> typeLists;

    public TypeListAdapter(Handler handler, List<TypeList> typeLists) {
        this.handler = handler;
        this.typeLists = typeLists;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_typelist, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final TypeList typeList = typeLists.get(position);
        // Types 1, 2 and 3 map to the message, customer-service and property icons. Any other type
        // leaves the icon as it was, which on a recycled holder is the previous row's icon.
        switch (typeList.type) {
            case 1:
                holder.iv_icon.setImageResource(R.mipmap.icon_message_flag);
                break;
            case 2:
                holder.iv_icon.setImageResource(R.mipmap.icon_customer_service);
                break;
            case 3:
                holder.iv_icon.setImageResource(R.mipmap.icon_property);
                break;
        }
        holder.tv_title.setText(typeList.title);
        holder.tv_time.setText(typeList.c_time);
        // A count of zero shows 暂未有新的消息, meaning no new messages yet. Otherwise, for example with
        // unread_num 3 and title T, the line reads 您有3条新的T信息，请查收。, meaning you have 3 new T
        // messages.
        if (typeList.unread_num == 0) {
            holder.tv_content.setText("暂未有新的消息");
        } else {
            holder.tv_content.setText("您有" + typeList.unread_num + "条新的" + typeList.title + "信息，请查收。");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The what code is the type read when the tap happens, taken from the record
                // captured at bind time.
                handler.sendEmptyMessage(typeList.type);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items.
        return typeLists == null || typeLists.size() == 0 ? 0 : typeLists.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_icon;
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
