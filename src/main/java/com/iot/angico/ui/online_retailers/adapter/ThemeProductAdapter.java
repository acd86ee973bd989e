/*
 * Shows topic headers in a RecyclerView, one row per TopicsInfo, each with its photo loaded
 * through AGUtil, its category name and its slogan. Rows are inflated from
 * item_horizontal_product_header, and their views are found once per holder.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.online_retailers.entity.goodlists.TopicsInfo;

import java.util.List;

public class ThemeProductAdapter extends RecyclerView.Adapter<ThemeProductAdapter.ViewHolder> {

    private Context context;
    private List<TopicsInfo> infos;

    public ThemeProductAdapter(Context context,List<TopicsInfo> infos){
        this.context = context;
        this.infos = infos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent so the row's layout params come from the RecyclerView, but
        // not attached, since the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_horizontal_product_header
                , parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TopicsInfo info = infos.get(position);

        AGUtil.displayImage(info.photo,holder.iv_img);
        // The name is framed by the 一 character on both sides, so a cate_name of Fruit shows as
        // 一Fruit一.
        holder.tv_cate_name.setText("一" + info.cate_name + "一");
        holder.tv_slogan.setText(info.slogan);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return infos == null ? 0 : infos.size();
    }

    /**
     * Holds the row's views so that each bind avoids repeated lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iv_img;
        public TextView tv_cate_name;
        public TextView tv_slogan;
        public TextView tv_check_all;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_cate_name = (TextView) itemView.findViewById(R.id.tv_cate_name);
            tv_slogan = (TextView) itemView.findViewById(R.id.tv_slogan);
            tv_check_all = (TextView) itemView.findViewById(R.id.tv_check_all);
        }
    }
}
