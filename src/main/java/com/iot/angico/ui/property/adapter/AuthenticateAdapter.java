/*
 * Fills a ListView with plain name strings, one item_choose_city row per string, and ticks the
 * radio button of the one row whose position equals checkId. The list and checkId are fixed once
 * the adapter is built, and type is accepted but never stored, so every picker looks the same.
 */
package com.iot.angico.ui.property.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iot.angico.R;

import java.util.List;

/**
 * Names shown in the owner check's pickers, the row at checkId marked.
 */
public class AuthenticateAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int checkId;

    /**
     * type is the picker (AUTH, CITY, AREA or CELL); every picker shows its names the same way.
     */
    public AuthenticateAdapter(Context context, int type, List<String> list, int checkId) {
        this.context = context;
        this.list = list;
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated and get their two child views cached in a ViewHolder;
        // recycled rows take the holder back from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_city, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.rbn_check = (RadioButton) convertView.findViewById(R.id.rbn_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_city.setText(list.get(position));
        // Set on every call, checked or not, because a recycled row may still carry an earlier
        // row's tick; a checkId outside the list, such as -1, leaves every row unticked.
        viewHolder.rbn_check.setChecked(checkId == position);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_city;
        RadioButton rbn_check;
    }
}
