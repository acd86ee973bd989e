/*
 * Shows each string of list in the single-choice city row layout, with the radio button checked
 * only on the row whose position equals checkId. The host owns both the list and the chosen index;
 * the adapter only renders them.
 */
package com.iot.angico.ui.my.adapter;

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
 * List adapter for the return type and reason pickers; the row at checkId is checked.
 */
public class ApplyReturnAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    /**
     * ApplyReturnActivity.CATE or REASON: which picker the list belongs to.
     */
    private int type;
    /**
     * Position of the chosen entry in list; no row is checked when it matches no position.
     */
    private int checkId;

    public ApplyReturnAdapter(Context context, int type, List<String> list, int checkId) {
        this.context = context;
        this.type = type;
        this.list = list;
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return list != null && list.size() != 0 ? list.size() : 0;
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
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_city, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.rbn_check = (RadioButton) convertView.findViewById(R.id.rbn_check);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row brings back the holder stored in its tag, so the two views are not
            // looked up again.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tv_city.setText(list.get(position));
        // Reset on every bind so a recycled row doesn't keep the check of the position it showed
        // before.
        viewHolder.rbn_check.setChecked(checkId == position);
        return convertView;
    }

    static class ViewHolder {
        TextView tv_city;
        RadioButton rbn_check;
    }
}
