/*
 * Holds one access-control lock parsed from a JSON object and converts it into the SDK's
 * LibDevModel. Reader fields are stored through the inherited ReaderInfo setters; status is not
 * parsed and stays 0 until a caller sets it.
 */
package com.iot.angico.ui.access.pojo;

import com.synotor.sdk.LibDevModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门禁设备：设备服务器发来的一把锁(id, name 和读头信息)，status 为1时表示已扫描到
 */
public class ZgDevice extends ReaderInfo {

    private int id;
    private String name;
    private int status;

    public ZgDevice(JSONObject json) throws JSONException {
        // id, name, reader_sn and reader_mac are required, so a missing key throws JSONException;
        // the other keys fall back to null or 0.
        id = json.getInt("id");
        name = json.getString("name");
        setReader_sn(json.getString("reader_sn"));
        setReader_mac(json.getString("reader_mac"));
        setEkey(json.optString("ekey", null));
        setDev_type(json.optInt("dev_type"));
        setPrivilege(json.optInt("privilege"));
        setOpen_type(json.optInt("open_type"));
        setVerified(json.optInt("verified"));
        setStart_date(json.optString("start_date", null));
        setEnd_date(json.optString("end_date", null));
        setUse_count(json.optInt("use_count"));
        setEncryption(json.optInt("encryption"));
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSn() {
        return getReader_sn();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * 交给门禁SDK的设备信息
     */
    public LibDevModel getModel() {
        // A new model is built on each call, so changing it does not affect this object.
        LibDevModel model = new LibDevModel();
        model.devSn = getReader_sn();
        model.devMac = getReader_mac();
        model.eKey = getEkey();
        model.devType = getDev_type();
        model.privilege = getPrivilege();
        model.openType = getOpen_type();
        model.verified = getVerified();
        model.startDate = getStart_date();
        model.endDate = getEnd_date();
        model.useCount = getUse_count();
        model.encrytion = getEncryption();
        return model;
    }
}
