/*
 * Shows the key_word of each HighFreq entry as a single text row.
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
 * 热门搜索
 */
public class HighFreqAdapter extends BaseAdapter {
    private Context context;
    private List<HighFreq> highFreqs;

    public HighFreqAdapter(Context context, List<HighFreq> highFreqs) {
        this.context = context;
        this.highFreqs = highFreqs;
    }

    @Override
    public int getCount() {
        // A null or empty list gives zero rows; getItem and getItemId return fixed values, so
        // hosts index highFreqs themselves.
        return highFreqs == null || highFreqs.size() == 0 ? 0 : highFreqs.size();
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
        // No holder is needed: the root of the row layout is itself the TextView, which the cast
        // below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_text, null);
        }
        ((TextView) convertView).setText(highFreqs.get(position).key_word);
        return convertView;
    }
}
