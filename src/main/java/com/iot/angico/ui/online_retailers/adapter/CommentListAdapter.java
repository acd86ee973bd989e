/*
 * Lists the goods of an order that still need a comment, each with image and name. Tapping a row's
 * comment label posts CommentListActivity.TO_COMMENT on the host's handler with that CommentList
 * as obj, so the host gets the whole item rather than a position.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.activity.CommentListActivity;
import com.iot.angico.ui.online_retailers.entity.CommentList;

import java.util.List;

/**
 * 订单中待评论的商品；点击“评论”发送 TO_COMMENT 和该商品
 */
public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private Handler handler;
    private List<CommentList> commentLists;

    public CommentListAdapter(Context context, Handler handler, List<CommentList> commentLists) {
        this.context = context;
        this.handler = handler;
        this.commentLists = commentLists;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return commentLists == null ? 0 : commentLists.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the CommentList at the position; getItemId is just the position.
        return commentLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_list, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listener below can capture the item of this bind.
        final CommentList commentList = commentLists.get(position);
        AGUtil.displayImage(commentList.good_photo, viewHolder.iv_img);
        viewHolder.tv_name.setText(commentList.good_name);
        // Set again on each bind so a recycled row reports the goods it shows now, not the one it
        // showed before.
        viewHolder.tv_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(CommentListActivity.TO_COMMENT, commentList));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_comment;
    }
}
