/*
 * Holds two HighFreq keyword lists: popular searches and the user's own records.
 */
package com.iot.angico.ui.online_retailers.entity;

import java.util.List;

/**
 * 搜索历史：热门搜索和用户的搜索记录
 */
public class HistoryInfo {
    public List<HighFreq> high_freq;
    public List<HighFreq> user_record;

    public HistoryInfo() {
    }
}
