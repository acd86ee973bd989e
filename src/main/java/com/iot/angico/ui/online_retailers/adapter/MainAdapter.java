/*
 * Renders the first-level category list as one text row per MainInfo, taking each row's selected
 * state from a position-to-Boolean map that the caller passes in and keeps. The map and the list
 * are held by reference, so changes the owner makes to the selection show up on the next getView
 * calls.
 */
package com.iot.angico.ui.online_retailers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.online_retailers.entity.MainInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 一级分类；hashMap 记录每行是否选中
 */
public class MainAdapter extends BaseAdapter {
    private Context context;
    private HashMap<Integer, Boolean> hashMap;
    private List<MainInfo> mainInfos;

    public MainAdapter(Context context, HashMap<Integer, Boolean> hashMap, List<MainInfo> mainInfos) {
        this.context = context;
        this.hashMap = hashMap;
        this.mainInfos = mainInfos;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return mainInfos == null || mainInfos.size() == 0 ? 0 : mainInfos.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_cate, null);
        }
        // The row layout's root view must itself be a TextView, because the whole inflated or
        // recycled view is cast to one here.
        TextView tv_name = (TextView) convertView;
        tv_name.setText(mainInfos.get(position).main_name);
        // A position missing from the map counts as unchecked: if get(3) returns null, the first
        // test gives false before unboxing, so no NullPointerException is thrown.
        boolean checked = hashMap.get(position) != null && hashMap.get(position);
        tv_name.setTextColor(context.getResources().getColor(checked ? R.color.theme_color_default : R.color.text_color_default));
        tv_name.setBackgroundColor(context.getResources().getColor(checked ? R.color.white : R.color.background));
        return convertView;
    }
}
