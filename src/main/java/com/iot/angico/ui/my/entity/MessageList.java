package com.iot.angico.ui.my.entity;

/**
 * One message of get_msg_list; data_field names what data points to ("sell_cate", "gid" or
 * "nid") and data holds that id.
 */
public class MessageList {

    public String title;
    public String content;
    public String imgs;
    public String c_time;
    public String data_field;
    /**
     * Held as a string whatever kind of id data_field names.
     */
    public String data;

    public MessageList() {
    }
}
