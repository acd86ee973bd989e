/*
 * A first-level category, made of an id and a display name.
 */
package com.iot.angico.ui.online_retailers.entity;

/**
 * 一级分类
 */
public class MainInfo {
    public int main_id;
    public String main_name;

    public MainInfo() {
    }
}
