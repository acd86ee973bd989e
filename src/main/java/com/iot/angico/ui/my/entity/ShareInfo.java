package com.iot.angico.ui.my.entity;

/**
 * The invite link to share, parsed from "share_info" of share_url.
 */
public class ShareInfo {

    public String url;
    public String title;
    public String content;
    public String pic;

    /**
     * No-argument constructor so the JSON parser can create it before filling the fields.
     */
    public ShareInfo() {
    }
}
