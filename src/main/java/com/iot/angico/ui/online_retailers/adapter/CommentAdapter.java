/*
 * Lists product reviews in a ListView. Each row shows the reviewer's avatar, name, time, star
 * rating and text, plus a strip of review photos. Rows are recycled through a ViewHolder stored in
 * the tag. getView rebinds every text field and then calls init to rebuild the photo strip from
 * the review's image list.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.DensityUtil;
import com.iot.angico.ui.online_retailers.entity.Commemts;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Commemts> commemts;

    public CommentAdapter(Context context, List<Commemts> commemts) {
        this.context = context;
        this.commemts = commemts;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return commemts == null || commemts.size() == 0 ? 0 : commemts.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is offered, so callers must read reviews from the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view, and its child lookups are cached
        // in the tag for later binds.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
            viewHolder = new ViewHolder();
            viewHolder.ll_pic = (LinearLayout) convertView.findViewById(R.id.ll_pic);
            viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.rb_star = (RatingBar) convertView.findViewById(R.id.rb_star);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Commemts commemt = commemts.get(position);
        AGUtil.displayImage(commemt.avatar, viewHolder.iv_img);
        viewHolder.tv_name.setText(commemt.name);
        viewHolder.tv_time.setText(commemt.c_time);
        viewHolder.rb_star.setRating(commemt.star);
        viewHolder.tv_content.setText(commemt.content);
        // The strip is rebuilt on every bind, so a recycled row never keeps the previous review's
        // photos.
        init(commemt.imgs, viewHolder);
        return convertView;
    }


    /**
     * Fills ll_pic with one 50dp square image per URL and a 10dp blank view between neighbours, so
     * n images give 2n-1 children. imgs must not be null, and an empty list leaves the strip
     * empty.
     */
    private void init(List<String> imgs, ViewHolder viewHolder) {
        // The old photos are cleared first because the holder may come from a recycled row.
        viewHolder.ll_pic.removeAllViews();
        for (int i = 0; i < imgs.size(); i++) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_frame_pic, null);
            ImageView imageView = (ImageView) v.findViewById(R.id.iv_img);
            AGUtil.displayImage(imgs.get(i), imageView);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.height = DensityUtil.dip2px(50);
            layoutParams.width = DensityUtil.dip2px(50);
            v.setLayoutParams(layoutParams);
            // The spacer is added before each image after the first, so gaps fall only between
            // images and never at either end.
            if (i != 0) {
                ViewGroup.LayoutParams vLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                vLayoutParams.width = DensityUtil.dip2px(10);
                View view = new View(context);
                view.setLayoutParams(vLayoutParams);
                viewHolder.ll_pic.addView(view);
            }
            viewHolder.ll_pic.addView(v);
        }

    }

    /**
     * Caches a review row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        LinearLayout ll_pic;
        ImageView iv_img;
        TextView tv_name;
        TextView tv_time;
        RatingBar rb_star;
        TextView tv_content;
    }
}
