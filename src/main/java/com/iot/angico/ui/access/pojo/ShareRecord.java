/*
 * Holds one share record, filled either through setters or by reading named keys from a JSON
 * object. The JSON constructor copies seven keys into the fields, and the getters and setters
 * expose them afterwards.
 */
package com.iot.angico.ui.access.pojo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRecord {
    String sharePhone; // 被分享手机号码
    int validCount; // 有效次数
    int expredTime; // 过期时间
    int createTime; // 创建时间
    int deviceId; // 设备信息 id
    int id; // 分享记录 id
    int userId;

    Context context;

    public ShareRecord(Context context) {
    }

    /**
     * Keys are read top to bottom, and the first missing or mistyped key throws JSONException,
     * which is only printed. Fields read before it keep their values and the rest stay at 0. For
     * example, without "device_id", sharePhone, expredTime and id are set, while deviceId,
     * validCount, createTime and userId remain 0.
     */
    public ShareRecord(JSONObject result) {
        try {
            this.sharePhone = result.getString("share_phone");
            // The JSON key is "exp_time", stored in expredTime.
            this.expredTime = result.getInt("exp_time");
            this.id = result.getInt("id");
            this.deviceId = result.getInt("device_id");
            this.validCount = result.getInt("valid_count");
            this.createTime = result.getInt("create_time");
            // The "create_user" key is stored as userId.
            this.userId = result.getInt("create_user");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * id has no setter, so it only comes from the JSON constructor.
     */
    public int getId() {
        return id;
    }

    public String getSharePhone() {
        return sharePhone;
    }

    public void setSharePhone(String sharePhone) {
        this.sharePhone = sharePhone;
    }

    public int getValidCount() {
        return validCount;
    }

    public void setValidCount(int validCount) {
        this.validCount = validCount;
    }

    public int getExpredTime() {
        return expredTime;
    }

    public void setExpredTime(int expredTime) {
        this.expredTime = expredTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Context getContext() {
        return context;
    }
}
