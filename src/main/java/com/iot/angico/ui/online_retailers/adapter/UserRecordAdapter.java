/*
 * Shows search records as plain text rows, one per HighFreq keyword. A null list and an empty list
 * both give zero rows.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.entity.HighFreq;

import java.util.List;

/**
 * 搜索记录
 */
public class UserRecordAdapter extends BaseAdapter {
    private Context context;
    private List<HighFreq> userRecords;

    public UserRecordAdapter(Context context, List<HighFreq> userRecords) {
        this.context = context;
        this.userRecords = userRecords;
    }

    @Override
    public int getCount() {
        return userRecords == null || userRecords.size() == 0 ? 0 : userRecords.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The layout's root view must be a TextView, because the row itself is cast to one
            // below and given the record's key_word. A recycled row keeps its view and only its
            // text changes.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_text, null);
        }
        ((TextView) convertView).setText(userRecords.get(position).key_word);
        return convertView;
    }
}
