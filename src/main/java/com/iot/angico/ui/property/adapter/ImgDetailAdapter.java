/*
 * Displays a fixed set of images, one per RecyclerView row, parsed once from a JSON array string
 * in the constructor and loaded through AGUtil.displayImage.
 */
package com.iot.angico.ui.property.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;

public class ImgDetailAdapter extends RecyclerView.Adapter<ImgDetailAdapter.ViewHolder> {

    /**
     * Stays null when the constructor gets a null or empty string; getItemCount then reports 0.
     */
    private String[] imgs = null;

    public ImgDetailAdapter(String imgStr) {
        // Example: the string ["a.jpg","b.jpg"] gives imgs of length 2, each element read as a
        // string with getString.
        if(!TextUtils.isEmpty(imgStr)) {
            JSONArray jsonArray = JSON.parseArray(imgStr);
            imgs = new String[jsonArray.size()];
            for(int i = 0; i < imgs.length; i ++) {
                imgs[i] = jsonArray.getString(i);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_img_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is bounded by getItemCount, so this is only reached when imgs is non-null.
        String img = imgs[position];
        AGUtil.displayImage(img, holder.iv_img);
    }

    @Override
    public int getItemCount() {
        return imgs == null || imgs.length == 0 ? 0: imgs.length;
    }

    /**
     * Caches the single image view found in the item layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv_img;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
        }
    }
}
