/*
 * Shows the alarm messages of one device, fetched through EZOpenSDK by the serial passed as the
 * "device_sn" extra, and lets the user mark them read or delete them. Each onResume clears the
 * adapter and starts GetAlarmMessageTask, which loads one page in the background and appends it to
 * the adapter on the UI thread. The edit button toggles an edit mode that shows a select-all bar
 * and a bottom action bar. setupEditModeLayout keeps the select-all box and the delete and read
 * buttons in step with the adapter's checked ids. Delete and mark-read run as AsyncTasks that
 * accept either one EZAlarmInfo or a List of alarm ids, and they leave edit mode when they
 * succeed.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.iot.angico.R;
import com.iot.angico.device.smartdevices.util.CommonUtils;
import com.iot.angico.device.ysdevice.view.AlarmMessageListAdapter;
import com.videogo.alarm.AlarmLogInfoManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

public class AlarmMessageListActivity extends Activity implements View.OnClickListener {
    private final String TAG = "AlarmMessageList";

    LinearLayout messageListLayout;
    ListView messageListView;

    AlarmMessageListAdapter adapter;

    LinearLayout checkAllTopLayout;
    CheckBox checkAllTopCb;

    LinearLayout controlBottomLayout;
    Button delBtn;
    Button setReadBtn;

    Button editBtn;

    /**
     * Holds only the most recently fetched page, because each non-empty GetAlarmMessageTask result
     * replaces it. The adapter keeps the displayed items itself, so deletes update both.
     */
    List<EZAlarmInfo> messageList;
    AlarmLogInfoManager alarmLogInfoManager;
    EZOpenSDK ezOpenSDK;
    BroadcastReceiver receiver;
    int dataType = 1;
    String deviceSn;

    /**
     * Starts false, so the setEditMode(false) call in initView finds no change and returns. The
     * bars' first visibility therefore comes from the layout.
     */
    boolean editMode = false;//编辑按钮模式
    /**
     * True only while setupEditModeLayout sets the select-all box from code. The box's listener
     * checks it and returns without touching the adapter.
     */
    boolean settingCheckAll = false;

    /**
     * initData must run before initView, because initView binds the adapter that initData creates.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_alarm_message_list);

        initData();
        initView();
    }

    /**
     * Clearing first makes adapter.getCount() zero, so the task computes page 0 and the list is
     * rebuilt from the first page each time the screen comes back.
     */
    @Override protected void onResume() {
        super.onResume();
        adapter.clear();
        new GetAlarmMessageTask().execute();
    }

    // 初始化数据
    private void initData() {
        ezOpenSDK = EZOpenSDK.getInstance();
        alarmLogInfoManager = AlarmLogInfoManager.getInstance();
        messageList = new ArrayList<EZAlarmInfo>();
        adapter = new AlarmMessageListAdapter(this);
        // This is null when the caller sends no "device_sn" extra, and it is passed as is to
        // getAlarmListBySerial.
        deviceSn = getIntent().getStringExtra("device_sn");
    }

    // 初始化视图
    private void initView() {
        messageListLayout = (LinearLayout) findViewById(R.id.ys_alarm_msg_list_layout);
        messageListView = (ListView) findViewById(R.id.ys_alarm_msg_list);
        messageListView.setAdapter(adapter);

        checkAllTopLayout = (LinearLayout) findViewById(R.id.check_all_top_layout);
        checkAllTopCb = (CheckBox) findViewById(R.id.check_all_top_cb);
        controlBottomLayout = (LinearLayout) findViewById(R.id.control_bottom_layout);
        delBtn = (Button) findViewById(R.id.del_btn);
        setReadBtn = (Button) findViewById(R.id.set_read_btn);

        editBtn = (Button) findViewById(R.id.edit_btn);
        editBtn.setText("编辑");

        setEditMode(false);

        // 全选按钮改变状态
        checkAllTopCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (settingCheckAll) {
                    return;
                }
                if (isChecked) {
                    adapter.checkAll();
                } else {
                    adapter.uncheckAll();
                }
                // Passing false makes setupEditModeLayout read the adapter's current checks, so
                // the delete count and the button states follow the new selection.
                setupEditModeLayout(false);
            }
        });

        // 消息列表的item状态改变
        adapter.setOnClickListener(new AlarmMessageListAdapter.OnClickListener() {
            public void OnCheckClick(BaseAdapter adapter, View view, int position, boolean isChecked) {
                setupEditModeLayout(false);
            }

            public void OnItemClick(BaseAdapter adapter, View view, int position) {
                EZAlarmInfo alarmInfo = (EZAlarmInfo) adapter.getItem(position);
                // Only unread items start a request, and clicking an item that is already read
                // does nothing here.
                if (alarmInfo.getIsRead() == 0) {
                    new SetAlarmInfoRead().execute(alarmInfo);
                }
            }
        });
    }

    // 点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.edit_btn:
                Log.e(TAG, "click edit tv");
                boolean toEdit = !editMode;
                setEditMode(toEdit);
                break;
            case R.id.del_btn:
                // The adapter's checked id list is passed as the argument, so DeleteAlarmInfo
                // takes its List branch after the user confirms.
                deleteAlaramInfo(adapter.getCheckIds());
                break;
            case R.id.set_read_btn:
                new SetAlarmInfoRead().execute(adapter.getCheckIds());
                break;

            default:
                break;
        }

    }

    /**
     * Returns at once when the mode is unchanged. Entering edit mode calls
     * setupEditModeLayout(true), and the adapter is told last so it can redraw its rows for the
     * new mode.
     */
    public void setEditMode(boolean editMode) {
        if (this.editMode != editMode) {
            Log.e(TAG, "edit mode to " + editMode);
            this.editMode = editMode;

            // 标题栏
            editBtn.setText(editMode ? "取消" : "编辑");
            checkAllTopLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

            // 底部操作栏
            controlBottomLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);

            if (editMode) {
                // refresh=true uses an empty id list, so entering edit mode shows the select-all
                // box cleared and "删除" disabled, whatever the adapter still has checked.
                setupEditModeLayout(true);
            }

            adapter.setEditMode(editMode);
        }
    }

    // 设置全选按钮状态
    private void setupEditModeLayout(boolean refresh) {
        // Does nothing outside edit mode. For example, with three ids checked and refresh false,
        // the delete button reads "删除(3)" and both buttons are enabled.
        if (editMode) {
            List<String> checkIds = new ArrayList<String>();
            boolean checkAll = false;

            if (!refresh) {
                checkIds.addAll(adapter.getCheckIds());
                checkAll = adapter.isCheckAll();
            }

            // The select-all listener ignores this setChecked call, so it does not run checkAll
            // or uncheckAll.
            settingCheckAll = true;
            checkAllTopCb.setChecked(checkAll);
            settingCheckAll = false;

            if (checkIds.size() == 0) {
                delBtn.setText("删除");
                delBtn.setEnabled(false);
                setReadBtn.setEnabled(false);
            } else {
                delBtn.setText("删除(" + checkIds.size() + ")");
                delBtn.setEnabled(true);
                setReadBtn.setEnabled(true);
            }
        }
    }

    private void deleteAlaramInfo(final Object param) {
        // When this activity runs embedded inside a parent activity, the dialog is built on the
        // parent instead.
        Activity parentActivity = (getParent() == null) ? AlarmMessageListActivity.this : getParent();
        new AlertDialog.Builder(parentActivity).setMessage("确认删除吗？")
                .setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("删除", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The argument is forwarded unchanged, either one EZAlarmInfo or a List of ids.
                // The other dialog button only dismisses the dialog.
                new DeleteAlarmInfo().execute(param);
            }
        }).show();
    }

    // 设置报警消息已读
    private void setAlarmMessageRead(String messageId) {
        // Marks every entry of the current page whose id matches. Ids that are not in messageList
        // are ignored, and the adapter is refreshed separately by the caller.
        if (messageList != null && messageList.size() > 0) {
            for (EZAlarmInfo message : messageList) {
                if (message.getAlarmId().equals(messageId)) {
                    message.setIsRead(1);
                }
            }
        }
    }

    /**
     * 分页获取设备告警信息 需要在加载的时候获取下一页的消息 ，并加载到消息列表中
     */
    private class GetAlarmMessageTask extends AsyncTask<String, Void, List<EZAlarmInfo>> {
        @Override
        protected List<EZAlarmInfo> doInBackground(String... params) {
            List<EZAlarmInfo> alarmMessageList = null;
            if (!CommonUtils.isNetworkAvailable(AlarmMessageListActivity.this)) {
                return null;
            }
            if (ezOpenSDK == null) {
                return null;
            }
            int pageSize = 20;// 每一页个数
            // The page index comes from the number of rows already shown. For example, 0 rows
            // gives page 0 and 40 rows gives 40 / 20 = page 2.
            int pageStart = adapter.getCount() / pageSize;
            try {
                alarmMessageList = ezOpenSDK.getAlarmListBySerial(deviceSn, pageStart, pageSize, null, null);
            } catch (BaseException e) {
                // On failure alarmMessageList stays null, which onPostExecute treats like an empty
                // page.
                e.printStackTrace();
            }

            return alarmMessageList;
        }

        @Override
        protected void onPostExecute(List<EZAlarmInfo> result) {
            super.onPostExecute(result);

            // A null or empty result leaves messageList and the adapter untouched, and no message
            // is shown.
            if (result != null && result.size() > 0) {
                messageList = result;
                for (int i = 0; i < messageList.size(); i++) {
                    EZAlarmInfo alarmInfo = messageList.get(i);
                    adapter.addAlarmMessage(alarmInfo);
                }
            }
        }
    }

    /**
     * 删除告警消息 可以批量删除，和删除单条消息两种
     */
    private class DeleteAlarmInfo extends AsyncTask<Object, Void, Object> {
        @SuppressWarnings({ "unchecked" })
        @Override
        protected Object doInBackground(Object... params) {
            // Stays null when there is no network or the SDK call throws, so onPostExecute shows
            // no toast and the selection stays as it was.
            Object result = null;
            if (!CommonUtils.isNetworkAvailable(AlarmMessageListActivity.this)) {
                return result;
            }

            List<String> delMessageIds = new ArrayList<String>();
            if (params[0] instanceof EZAlarmInfo) {
                // 单条消息删除
                EZAlarmInfo aInfo = (EZAlarmInfo) params[0];
                delMessageIds.add(aInfo.getAlarmId());
            } else if (params[0] instanceof List) {
                // 批量删除
                List<String> checkedIds = (List<String>) params[0];
                if (checkedIds != null && checkedIds.size() > 0) {
                    delMessageIds.addAll(checkedIds);
                }
            }

            try {
                ezOpenSDK.deleteAlarm(delMessageIds);
                // The original argument is returned rather than the id list, so onPostExecute can
                // tell a single deletion from a batch.
                result = params[0];
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings({ "unchecked" }) @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            if (result != null) {
                if (result instanceof EZAlarmInfo) {
                    EZAlarmInfo aInfo = (EZAlarmInfo) result;
                    // A single item is removed from the page list by object and from the adapter
                    // by its alarm id.
                    messageList.remove(aInfo);
                    adapter.remove(aInfo.getAlarmId());
                } else if (result instanceof List) {
                    List<String> deletedMsgIds = (List<String>) result;
                    // For each deleted id, the matching entries are removed from messageList and
                    // then from the adapter.
                    for (String msgId : deletedMsgIds) {

                        if (messageList != null && messageList.size() > 0) {
                            for (int i = 0; i < messageList.size(); i++) {
                                EZAlarmInfo msgInfo = messageList.get(i);
                                if (msgInfo.getAlarmId().equals(msgId)) {
                                    messageList.remove(i);
                                }
                            }
                        }
                        adapter.remove(msgId);
                    }
                }
                Toast.makeText(AlarmMessageListActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // This runs while editMode is still true, so the buttons reflect the adapter's
                // remaining checks. After setEditMode(false) it would return without doing
                // anything.
                setupEditModeLayout(false);
                setEditMode(false);
            }
        }
    }

    /**
     * 设置报警消息已读状态
     */
    private class SetAlarmInfoRead extends AsyncTask<Object, Void, Boolean> {
        @SuppressWarnings({ "unchecked" })
        @Override
        protected Boolean doInBackground(Object... params) {
            // Stays false when there is no network or the SDK throws, and then the UI is left
            // unchanged.
            Boolean result = false;
            if (!CommonUtils.isNetworkAvailable(AlarmMessageListActivity.this)) {
                return result;
            }

            List<String> msgIds = new ArrayList<String>();
            if (params[0] instanceof EZAlarmInfo) {
                EZAlarmInfo alarInfo = (EZAlarmInfo) params[0];
                msgIds.add(alarInfo.getAlarmId());
            } else if (params[0] instanceof List) {
                List<String> checkedIds = (List<String>) params[0];
                if (checkedIds != null && checkedIds.size() > 0) {
                    msgIds.addAll(checkedIds);
                }
            }

            try {
                ezOpenSDK.setAlarmStatus(msgIds, EZConstants.EZAlarmStatus.EZAlarmStatusRead);
                // The local read flags change only after setAlarmStatus returns without an
                // exception. This step runs on the background thread.
                for (String id : msgIds) {
                    setAlarmMessageRead(id);
                }
                result = true;
            } catch (BaseException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                setupEditModeLayout(false);
                // Redraws the rows so the new read states show. A single-item read from
                // OnItemClick also leaves edit mode if edit mode was on.
                adapter.notifyDataSetChanged();
                setEditMode(false);
            }
        }
    }

}
