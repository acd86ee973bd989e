/*
 * Adapts a list of FreshList entries to rows with a photo, the category name and its slogan. It
 * sets no click handling, so any tap logic belongs to the list view's owner.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.other.entity.FreshList;

import java.util.List;

/**
 * 鲜货推荐
 */
public class FreshAdapter extends BaseAdapter {
    private Context context;
    private List<FreshList> freshLists;

    public FreshAdapter(Context context, List<FreshList> freshLists) {
        this.context = context;
        this.freshLists = freshLists;
    }

    @Override
    public int getCount() {
        // A null or empty list yields zero rows.
        return freshLists == null || freshLists.size() == 0 ? 0 : freshLists.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem gives null and getItemId 0 for every row, so callers read freshLists by position
        // themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // New rows are inflated without a parent, and reused ones keep their holder in the tag, so
        // findViewById runs once per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_fresh, null);
            viewHolder = new ViewHolder();
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_slogan = (TextView) convertView.findViewById(R.id.tv_slogan);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        FreshList freshList = freshLists.get(position);
        // All three views are rewritten on every bind, so a recycled row shows only this entry's
        // data.
        AGUtil.displayImage(freshList.photo, viewHolder.iv_img);
        viewHolder.tv_name.setText(freshList.cate_name);
        viewHolder.tv_slogan.setText(freshList.slogan);
        return convertView;
    }

    static class ViewHolder {
        ImageView iv_img;
        TextView tv_name;
        TextView tv_slogan;
    }
}
