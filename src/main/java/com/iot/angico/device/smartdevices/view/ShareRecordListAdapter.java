/*
 * Adapts share records to a ListView, showing the phone, remaining use count, expiry time and
 * creation time of each. Records are appended or cleared with a redraw notification. Timestamps
 * are treated as seconds and formatted through CommonUtils.timeStamp2Date with its default
 * pattern.
 */
package com.iot.angico.device.smartdevices.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.access.pojo.ShareRecord;
import com.iot.angico.device.smartdevices.util.CommonUtils;

import java.util.ArrayList;

public class ShareRecordListAdapter extends BaseAdapter {

    private ArrayList<ShareRecord> shareRecordList = new ArrayList<ShareRecord>();
    private LayoutInflater inflater;
    private Context context;

    public ShareRecordListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addShareRecord(ShareRecord shareRecord) {
        shareRecordList.add(shareRecord);
        notifyDataSetChanged();
    }

    public void delShareRecord(int position){
        // Removes without calling notifyDataSetChanged, so the caller must notify for the row to
        // disappear; an out-of-range position throws IndexOutOfBoundsException.
        shareRecordList.remove(position);
    }

    public void clear() {
        shareRecordList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shareRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return shareRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // A new row is inflated on every call and convertView is ignored, so no row views are
        // recycled.
        View view = inflater.inflate(R.layout.share_record_item, null);

        TextView sharePhoneTv = (TextView)view.findViewById(R.id.share_phone_tv);
        TextView validCountTv = (TextView)view.findViewById(R.id.share_valid_count_tv);
        TextView expTimeTv = (TextView)view.findViewById(R.id.share_exp_time_tv);
        TextView createTimeTv = (TextView)view.findViewById(R.id.share_create_time_tv);

        ShareRecord shareRecord = (ShareRecord)getItem(position);

        sharePhoneTv.setText(shareRecord.getSharePhone());
        // Zero or more shows the remaining count, e.g. 3 gives 还剩3次, while any negative count
        // shows 不限次.
        if (shareRecord.getValidCount() >= 0) {
            validCountTv.setText("还剩" + shareRecord.getValidCount() + "次");
        } else {
            validCountTv.setText("不限次");
        }

        // Only a positive expiry is formatted; zero or a negative value shows 不限时.
        if (shareRecord.getExpredTime() > 0) {
            expTimeTv.setText("过期时间：" + CommonUtils.timeStamp2Date(String.valueOf(shareRecord.getExpredTime()), null));
        } else {
            expTimeTv.setText("不限时");
        }

        // The creation time is formatted unconditionally, so a zero value prints the 1970 epoch
        // date in the device's time zone.
        createTimeTv.setText("创建时间"+ CommonUtils.timeStamp2Date(String.valueOf(shareRecord.getCreateTime()), null));
        return view;
    }


}
