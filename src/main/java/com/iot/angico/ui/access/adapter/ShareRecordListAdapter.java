/*
 * Shows share records as list rows with the phone, remaining uses, expiry and creation time, and
 * lets each row delete its record after a confirmation dialog. Confirming starts
 * DelShareRecordTask with the record id. The task calls SmartApi.delDeviceShare off the UI thread
 * and, on ret 200, asks the hosting DeviceSettingActivity to refresh its list, so this adapter
 * does not remove the row itself. Records arrive one at a time through addShareRecord, and each
 * call notifies the list view.
 */
package com.iot.angico.ui.access.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.frame.api.ApiClientResponse;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.ui.access.activity.DeviceSettingActivity;
import com.iot.angico.ui.access.pojo.ShareRecord;

import java.util.ArrayList;

public class ShareRecordListAdapter extends BaseAdapter {
    private ArrayList<ShareRecord> shareRecordList = new ArrayList<ShareRecord>();
    private LayoutInflater inflater = null;
    /**
     * Used for the confirmation dialog and toasts, and cast to DeviceSettingActivity after a
     * successful delete, so the adapter must be created with that activity as its context.
     */
    private Context context = null;

    public ShareRecordListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void addShareRecord(ShareRecord shareRecord) {
        shareRecordList.add(shareRecord);
        notifyDataSetChanged();
    }

    /**
     * Position must be in 0..getCount()-1 or ArrayList throws IndexOutOfBoundsException; unlike
     * add and clear this does not call notifyDataSetChanged, so callers must do that to update the
     * view.
     */
    public void delShareRecord(int position) {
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
        // The row id is the list position, not the share record's id.
        return position;
    }


    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is not used, so no recycled view
        // state carries over between records.
        View view = inflater.inflate(R.layout.share_record_item, null);

        TextView sharePhoneTv = (TextView) view.findViewById(R.id.share_phone_tv);
        TextView validCountTv = (TextView) view.findViewById(R.id.share_valid_count_tv);
        TextView expTimeTv = (TextView) view.findViewById(R.id.share_exp_time_tv);
        TextView createTimeTv = (TextView) view.findViewById(R.id.share_create_time_tv);
        ImageView recordDelBtn = (ImageView) view.findViewById(R.id.share_del_iv);

        final ShareRecord shareRecord = (ShareRecord) getItem(position);

        //显示分享日志
        sharePhoneTv.setText(shareRecord.getSharePhone());
        // A negative valid count is shown as unlimited uses; zero and up are shown as a remaining
        // count, e.g. 0 shows zero uses left, not unlimited.
        if (shareRecord.getValidCount() >= 0) {
            validCountTv.setText("还剩" + shareRecord.getValidCount() + "次");
        } else {
            validCountTv.setText("不限次");
        }
        // An expiry of 0 or less is shown as no time limit; a positive value is converted to a
        // string and formatted by AGUtil.timeStamp2Date with a null second argument, as is the
        // creation time below.
        if (shareRecord.getExpredTime() > 0) {
            expTimeTv.setText("过期时间：" + AGUtil.timeStamp2Date(String.valueOf(shareRecord.getExpredTime()), null));
        } else {
            expTimeTv.setText("不限时");
        }
        createTimeTv.setText("创建时间" + AGUtil.timeStamp2Date(String.valueOf(shareRecord.getCreateTime()), null));
        recordDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("确认删除分享?")
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除分享记录
                        new DelShareRecordTask().execute(shareRecord.getId());
                    }
                })
                .setNegativeButton("取消",null)
                .show();
            }
        });

        return view;
    }

    private class DelShareRecordTask extends AsyncTask<Integer, Void, ApiClientResponse> {
        @Override
        protected ApiClientResponse doInBackground(Integer... params) {
            // Runs off the UI thread; params[0] is the share record id passed to execute from the
            // confirm button.
            return SmartApi.delDeviceShare(params[0]);
        }

        @Override
        protected void onPostExecute(final ApiClientResponse response) {
            // A null response and any ret other than 200 both show the same failure toast.
            if (response == null) {
                Toast.makeText(context,"删除失败", Toast.LENGTH_SHORT).show();
            } else {
                int ret = response.getRet();
                switch (ret) {
                    case 200:
                        Toast.makeText(context,"删除成功", Toast.LENGTH_SHORT).show();
                        // Throws ClassCastException if the adapter's context is not a
                        // DeviceSettingActivity; refreshList is what rebuilds the rows after a
                        // delete.
                        DeviceSettingActivity activity = (DeviceSettingActivity) context;
                        activity.refreshList();
                        break;
                    default:
                        Toast.makeText(context,"删除失败",Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
