/*
 * Shows announcement rows in a RecyclerView from a list the caller supplies, writing each item's
 * title, content, time and like count into its row. Taps are not acted on here. The detail area
 * and the like count each post a message to the caller's Handler with the row position as obj, so
 * the receiver must look the item up in the same list. The constructor stores the caller's list
 * reference, so the caller's changes show once the adapter is notified.
 */
package com.iot.angico.ui.property.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.property.activity.PropertyTwoActivity;
import com.iot.angico.ui.property.pojo.AnnouncementInfo;

import java.util.List;

public class AnnouncementAdapter extends RecyclerView.Adapter<AnnouncementAdapter.ViewHolder> {

    /**
     * Shared with the caller and may be null, which getItemCount treats as an empty list.
     */
    private List<AnnouncementInfo> announcementInfos;

    private Handler handler;

    public AnnouncementAdapter(Handler handler, List<AnnouncementInfo> announcementInfos) {
        this.handler = handler;
        this.announcementInfos = announcementInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_announcement, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position indexes straight into the list, so it must be below getItemCount.
        AnnouncementInfo info = announcementInfos.get(position);
        holder.tv_title.setText(info.title);
        holder.tv_content.setText(info.content);
        holder.tv_time.setText(info.c_time);
        // praise is turned into text with String.valueOf before it is displayed.
        holder.tv_like.setText(String.valueOf(info.praise));

        // Listeners are replaced on every bind so that a recycled holder reports the position it
        // was last bound to. The position is captured at bind time.
        holder.rl_to_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TO_DETAIL means open detail; obj is the boxed position, not the item.
                handler.sendMessage(handler.obtainMessage(PropertyTwoActivity.TO_DETAIL, position));
            }
        });

        holder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LIKE means like, again with the position as obj.
                handler.sendMessage(handler.obtainMessage(PropertyTwoActivity.LIKE, position));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0 rows.
        return announcementInfos == null || announcementInfos.size() == 0 ? 0: announcementInfos.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so binding does no findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_title;

        private TextView tv_content;

        private TextView tv_time;

        private TextView tv_like;

        private RelativeLayout rl_to_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_to_detail = (RelativeLayout) itemView.findViewById(R.id.rl_to_detail);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_like = (TextView) itemView.findViewById(R.id.tv_like);
        }
    }
}
