/*
 * Lists city, area or cell names in one selectable list, with a radio button marking the chosen
 * row. The type value picks which entity list the raw list is cast to and which name field is
 * shown.
 */
package com.iot.angico.ui.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.other.entity.AreaInfo;
import com.iot.angico.ui.other.entity.CellInfo;
import com.iot.angico.ui.other.entity.CityInfo;

import java.util.List;

public class ChooseCityAdapter extends BaseAdapter {
    private Context context;
    private List<?> list;
    /**
     * 1 means CityInfo, 2 means AreaInfo, 3 means CellInfo. Any other value leaves the row text
     * unchanged.
     */
    private int type;
    /**
     * Compared against the row position in getView, so it holds a list index rather than an entity
     * id.
     */
    private int checkId;
    private List<CityInfo> cityInfos;
    private List<AreaInfo> areaInfos;
    private List<CellInfo> cellInfos;

    public ChooseCityAdapter(Context context, int type, List<?> list, int checkId) {
        super();
        this.context = context;
        this.type = type;
        this.list = list;
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        // Returns 0 for a null or empty list; otherwise it returns the list size.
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
        ViewHolder viewHolder = null;
        // Inflates a row only when none is being recycled, and caches its child views in a
        // ViewHolder stored as the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_city, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
            viewHolder.rbn_check = (RadioButton) convertView.findViewById(R.id.rbn_check);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // These casts are unchecked, so the list's element type must match type or the field
        // access throws ClassCastException.
        if (1 == type) {
            cityInfos = (List<CityInfo>) list;
            viewHolder.tv_city.setText(cityInfos.get(position).city_name);
        } else if (2 == type) {
            areaInfos = (List<AreaInfo>) list;
            viewHolder.tv_city.setText(areaInfos.get(position).area_name);
        } else if (3 == type) {
            cellInfos = (List<CellInfo>) list;
            viewHolder.tv_city.setText(cellInfos.get(position).cell_name);
        }

        // Both branches set the state explicitly because a recycled row keeps whatever check state
        // it had before.
        if (checkId == position) {
            viewHolder.rbn_check.setChecked(true);
        } else {
            viewHolder.rbn_check.setChecked(false);
        }

        return convertView;
    }
    static class ViewHolder {
        TextView tv_city;
        RadioButton rbn_check;
    }
}
