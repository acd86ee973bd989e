package com.iot.angico.ui.my.entity;

/**
 * One message category of get_type_list: type 1 messages, 2 after-sales, 3 property.
 */
public class TypeList {

    public int type;
    public String title;
    public String c_time;
    /**
     * Unread count for this category, as sent by the server.
     */
    public int unread_num;

    public TypeList() {
    }
}
