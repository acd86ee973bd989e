/*
 * Holds the download address of a newer app version; it is null until set.
 */
package com.iot.angico.frame.entity;

/**
 * 版本更新信息
 * <p>
 * "app_url": "新版本下载地址"
 */
public class BoardInfo {

    private String app_url;

    public BoardInfo() {
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
