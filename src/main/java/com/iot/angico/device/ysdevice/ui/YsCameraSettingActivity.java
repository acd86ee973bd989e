/*
 * Settings screen for one camera, passed in as the "yscamerainfo" parcelable extra. It shows the
 * camera's name and serial, opens YsModifyCameraNameActivity to rename it, and deletes it after
 * confirmation. Renaming round-trips the EZCameraInfo: the edited object comes back in the result
 * Intent and replaces cameraInfo. Deletion runs DeleteDeviceTask, which reports success only when
 * both the SmartApi unbind and the EZOpenSDK delete succeed.
 */
package com.iot.angico.device.ysdevice.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.api.SmartApi;
import com.iot.angico.device.smartdevices.util.CommonUtils;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.util.Utils;

import org.json.JSONException;

public class YsCameraSettingActivity extends Activity implements View.OnClickListener {
    EZOpenSDK ezOpenSDK;
    private EZCameraInfo cameraInfo = null;

    /**
     * 设备名称
     */
    private TextView deviceNameTv;
    /**
     * 设备序列号
     */
    private TextView deviceSerialTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ys_realplay_setting);
        initData();
        initView();
    }

    private void initData() {
        ezOpenSDK = EZOpenSDK.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // initView reads cameraInfo right away, so callers must supply this extra.
            cameraInfo = (EZCameraInfo) intent.getParcelableExtra("yscamerainfo");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        deviceNameTv = (TextView) findViewById(R.id.ys_setting_device_name_tv);
        deviceNameTv.setText(cameraInfo.getCameraName());
        deviceSerialTv = (TextView) findViewById(R.id.ys_setting_device_serial_tv);
        deviceSerialTv.setText(cameraInfo.getDeviceSerial());
    }

    /**
     * 删除设备
     */
    private void deleteDevice() {
        new AlertDialog.Builder(this).setMessage("确认删除吗？")
                .setPositiveButton("取消", new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setNegativeButton("删除", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only the "删除" button starts the task. The other button just dismisses the
                // dialog.
                new DeleteDeviceTask().execute();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.ys_setting_device_name_layout:
                Intent intent = new Intent();
                intent.setClass(this, YsModifyCameraNameActivity.class);
                intent.putExtra("yscamerainfo", cameraInfo);
                // The current camera object is sent, and the edited copy is expected back under
                // the same "yscamerainfo" key.
                startActivityForResult(intent, 1);
                break;
            case R.id.ys_setting_delete_layout:
                deleteDevice();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned data replaces cameraInfo, whatever the request and result codes are. A
        // result without data keeps the old object and the old name.
        if (data != null) {
            cameraInfo = (EZCameraInfo) data.getParcelableExtra("yscamerainfo");
            deviceNameTv.setText(cameraInfo.getCameraName());
        }
    }

    /**
     * 删除设备，删除萤石设备和智能网关设备
     * <p/>
     * 每次删除都需要在智能网关的后台验证删除操作，然后再删除萤石设备 这两个操作都完成之后，才算真的是删除设备成功
     */
    private class DeleteDeviceTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Fails early with no network or no SDK instance, so onPostExecute shows the failure
            // toast.
            if (ezOpenSDK == null || !CommonUtils.isNetworkAvailable(YsCameraSettingActivity.this)) {
                return false;
            }

            try {
                // The && short-circuits, so the EZOpenSDK delete runs only after the backend
                // unbind returns true. Both must return true for a success.
                if (SmartApi.unbindDeviceByUser(cameraInfo.getDeviceSerial())
                        && ezOpenSDK.deleteDevice(cameraInfo.getDeviceSerial())) {
                    return true;
                } else {
                    return false;
                }
            } catch (BaseException e) {
                e.printStackTrace();
                // Either exception type ends the task with false, the same as a refused unbind or
                // delete.
                return false;
            } catch (JSONException e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                Utils.showToast(YsCameraSettingActivity.this, "删除成功");
                // After a successful delete, the screen closes through the normal back handling.
                onBackPressed();
            } else {
                Utils.showToast(YsCameraSettingActivity.this, "删除失败");
            }
        }
    }

}
