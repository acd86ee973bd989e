/*
 * Lists sort option labels and highlights the one whose index equals the POSITION given at
 * construction. That row gets the assistant theme colour and a visible iv_t icon, while every
 * other row gets the assistant text colour and a hidden icon.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.iot.angico.R;

import java.util.List;

public class SortAdapter extends BaseAdapter {

    private List<String> strings;
    private Context context;
    /**
     * Index of the highlighted row, set only in the constructor; a value outside the list's range
     * highlights no row.
     */
    private int POSITION;
    private Handler handler;

    public SortAdapter(Context context,Handler handler,List<String> strings,int POSITION) {
        this.context = context;
        this.handler = handler;
        this.strings = strings;
        this.POSITION = POSITION;
    }

    @Override
    public int getCount() {
        // The list must not be null, because its size is read directly.
        return strings.size();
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
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_choose,null);
            viewHolder = new ViewHolder();
            viewHolder.tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
            viewHolder.iv_t = (ImageView) convertView.findViewById(R.id.iv_t);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_sort.setText(strings.get(position));

        // Both branches set the colour and the visibility, since a reused row keeps whatever the
        // previous bind left.
        if (POSITION == position){
            viewHolder.tv_sort.setTextColor(context.getResources().getColor(R.color.theme_color_assistant));
            viewHolder.iv_t.setVisibility(View.VISIBLE);

        }else {
            viewHolder.iv_t.setVisibility(View.GONE);
            viewHolder.tv_sort.setTextColor(context.getResources().getColor(R.color.text_color_assistant));
        }


        return convertView;
    }

    static class ViewHolder{
        TextView tv_sort;
        ImageView iv_t;
    }
}
