/*
 * Fills a grid of staff cards through a BaseAdapter. Each card shows an avatar, the name with a
 * department suffix, and a like button whose background shows whether the item is already praised.
 * Views are recycled through convertView, with a ViewHolder stored as the view's tag. A tap on the
 * like button posts PropertyThreeActivity.LIKE to the caller's Handler with the position as obj.
 * The adapter itself never changes likeInfos, so the receiver has to update the list and refresh.
 */
package com.iot.angico.ui.property.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.widget.CircleImageView;
import com.iot.angico.ui.property.activity.PropertyThreeActivity;
import com.iot.angico.ui.property.pojo.LikeInfo;

import java.util.List;

public class LikeGridAdapter extends BaseAdapter {

    private List<LikeInfo> likeInfos;

    private Handler handler;

    public LikeGridAdapter(Handler handler, List<LikeInfo> likeInfos) {
        this.handler = handler;
        this.likeInfos = likeInfos;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give 0 cells.
        return likeInfos == null || likeInfos.size() == 0 ? 0 : likeInfos.size();
    }

    /**
     * Returns no item; the like message carries the position instead.
     */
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
        // A null convertView means there is no recycled cell: inflate one and keep its views in a
        // tag. Otherwise reuse the holder cached on the recycled view.
        if(convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_grid, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.iv_photo = (CircleImageView) convertView.findViewById(R.id.iv_photo);
            viewHolder.tv_like = (TextView) convertView.findViewById(R.id.tv_like);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        LikeInfo likeInfo = likeInfos.get(position);

        AGUtil.displayImage(likeInfo.avatar, viewHolder.iv_photo);
        viewHolder.tv_name.setText(likeInfo.name + getDepartment(likeInfo.department));

        // The listener is set on every call; otherwise a recycled view would keep a listener
        // holding an older position.
        viewHolder.tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(PropertyThreeActivity.LIKE, position));
            }
        });

        // is_praise 0 gets the active background and any other value gets the grey one. Both
        // branches set a background, so a recycled cell never shows the previous item's state.
        if(likeInfo.is_praise == 0) {
            viewHolder.tv_like.setBackgroundResource(R.drawable.circle_bg_assistant);
        }else {
            viewHolder.tv_like.setBackgroundResource(R.drawable.circle_bg_assistant_grey);
        }

        return convertView;
    }

    /**
     * Maps a department code to a suffix starting with "/" that is appended to the name. Codes 1
     * and 2 give the same suffix. Any code outside 1 to 4 gives an empty string, so only the name
     * shows.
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
     * Cell views cached once per inflated cell and reused through the view tag.
     */
    static class ViewHolder {

        CircleImageView iv_photo;

        TextView tv_name;

        TextView tv_like;
    }
}
