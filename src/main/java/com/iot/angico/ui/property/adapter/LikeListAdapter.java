/*
 * Renders a ranked praise list. Each row shows an avatar, the name with a department suffix, the
 * praise count, a rank marker, and a progress bar scaled against the first row. Rows 0 to 2 show
 * an image badge and later rows show their 1-based rank as text, so the list's order is treated as
 * the ranking. Rows are recycled through convertView with a ViewHolder tag, and every bind resets
 * all the rank views.
 */
package com.iot.angico.ui.property.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.widget.CircleImageView;
import com.iot.angico.ui.property.pojo.LikeInfo;

import java.util.List;

public class LikeListAdapter extends BaseAdapter {

    private List<LikeInfo> likeInfos;

    private Handler handler;

    public LikeListAdapter(Handler handler, List<LikeInfo> likeInfos) {
        this.handler = handler;
        this.likeInfos = likeInfos;
    }


    @Override
    public int getCount() {
        // A null list and an empty list both give 0 rows.
        return likeInfos == null || likeInfos.size() == 0 ? 0 : likeInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // With no recycled row, inflate one and cache all six views in its tag. Otherwise reuse
        // the cached holder.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_list, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_praise = (TextView) convertView.findViewById(R.id.tv_praise);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.ibn_position = (ImageButton) convertView.findViewById(R.id.ibn_position);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LikeInfo likeInfo = likeInfos.get(position);

        AGUtil.displayImage(likeInfo.avatar, viewHolder.iv_photo);
        viewHolder.tv_name.setText(likeInfo.name + getDepartment(likeInfo.department));
        // The raw praise count is set as progress first. The branches below overwrite it for row 0
        // when its praise is above 0, and for every later row.
        viewHolder.tv_praise.setText(String.valueOf(likeInfo.praise));
        viewHolder.progressBar.setProgress(likeInfo.praise);

        // Each rank branch sets the visibility of both the badge and the text, because a recycled
        // row may come from a different rank.
        if(position == 0) {
            // The leader's bar is full whenever it has any praise. With 0 praise it keeps the 0
            // set above.
            if(likeInfo.praise > 0) {
                viewHolder.progressBar.setProgress(100);
            }
            viewHolder.ibn_position.setVisibility(View.VISIBLE);
            viewHolder.tv_position.setVisibility(View.GONE);
            viewHolder.ibn_position.setImageResource(R.mipmap.ic_like_one);
        }else if(position == 1) {
            viewHolder.ibn_position.setVisibility(View.VISIBLE);
            viewHolder.tv_position.setVisibility(View.GONE);
            viewHolder.ibn_position.setImageResource(R.mipmap.ic_like_two);
        }else if(position == 2) {
            viewHolder.ibn_position.setVisibility(View.VISIBLE);
            viewHolder.tv_position.setVisibility(View.GONE);
            viewHolder.ibn_position.setImageResource(R.mipmap.ic_like_three);
        }else {
            // INVISIBLE, unlike GONE, keeps the badge's layout space while the number shows.
            viewHolder.ibn_position.setVisibility(View.INVISIBLE);
            viewHolder.tv_position.setVisibility(View.VISIBLE);
            // Example: position 3 shows "4".
            viewHolder.tv_position.setText(String.valueOf(position + 1));
        }

        // 根据排名第一的更新进度条
        if(position > 0) {
            // Example: a leader with 40 and this row with 10 give 0.25, so progress is 25. The int
            // cast truncates, so 0.999 becomes 99.
            float xx = Float.valueOf(likeInfo.praise) / Float.valueOf(likeInfos.get(0).praise);
            int progress = (int) (xx * 100);
            viewHolder.progressBar.setProgress(progress);
        }

        return convertView;
    }


    /**
     * Same mapping as the grid adapter: codes 1 to 4 give a "/"-prefixed suffix, 1 and 2 give the
     * same one, and any other code gives an empty string.
     */
    private String getDepartment(int dept) {
        String deptName = "";
        switch (dept) {
            case 1:
                deptName = "/保安部";
                break;
            case 2:
                deptName = "/保安部";
                break;
            case 3:
                deptName = "/保洁部";
                break;
            case 4:
                deptName = "/客服部";
                break;
            default:
                deptName = "";
        }

        return deptName;
    }

    /**
     * Row views cached once per inflated row and stored as the convertView tag.
     */
    static class ViewHolder {

        CircleImageView iv_photo;

        TextView tv_position;

        TextView tv_name;

        ImageButton ibn_position;

        TextView tv_praise;

        ProgressBar progressBar;
    }
}
