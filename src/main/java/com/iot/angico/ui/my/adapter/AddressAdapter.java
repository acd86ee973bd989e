/*
 * Feeds the address list: getView binds each AddressInfo in addressInfos to a recycled row, checks
 * the radio button only on the row whose position equals checkId, and wires the edit label to post
 * a message on the host's handler. The adapter reads the same list object it was handed, so the
 * owner changes that list and calls notifyDataSetChanged to refresh the rows; checkId has no
 * setter and keeps its constructor value.
 */
package com.iot.angico.ui.my.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.ui.my.activity.ChooseAddressActivity;
import com.iot.angico.ui.my.entity.AddressInfo;

import java.util.List;

/**
 * List adapter for the delivery addresses; the row at checkId is marked, and an edit tap sends
 * ChooseAddressActivity.EDIT_ID with the address itself.
 */
public class AddressAdapter extends BaseAdapter {

    private Context context;
    private Handler handler;
    private List<AddressInfo> addressInfos;
    /**
     * Row position to show as chosen, not an address id; a value that matches no position leaves
     * every radio button unchecked.
     */
    private int checkId;

    public AddressAdapter(Context context, Handler handler, List<AddressInfo> addressInfos, int checkId) {
        this.context = context;
        this.handler = handler;
        this.addressInfos = addressInfos;
        this.checkId = checkId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view shows no rows instead of failing.
        return addressInfos == null || addressInfos.size() == 0 ? 0 : addressInfos.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address, null);
            viewHolder = new ViewHolder();
            viewHolder.rbn_check = (RadioButton) convertView.findViewById(R.id.rbn_check);
            viewHolder.tv_receiver = (TextView) convertView.findViewById(R.id.tv_receiver);
            viewHolder.tv_mobile = (TextView) convertView.findViewById(R.id.tv_mobile);
            viewHolder.tv_addr = (TextView) convertView.findViewById(R.id.tv_addr);
            viewHolder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry the holder set as their tag when they were inflated, so
            // findViewById runs only once per row view.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AddressInfo info = addressInfos.get(position);
        // Set on every bind, not only on inflate, so a recycled row that was checked for another
        // position is cleared.
        viewHolder.rbn_check.setChecked(checkId == position);
        viewHolder.tv_receiver.setText(info.receiver);
        viewHolder.tv_mobile.setText(info.mobile);
        // The four parts are joined with no separator; city "A", area "B", cell "C" and addr "D"
        // show as "ABCD".
        viewHolder.tv_addr.setText(info.city_name + info.area_name + info.cell_name + info.addr);
        // A new listener replaces the one left from the row's previous position, so a tap reports
        // the address the row now shows.
        viewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendMessage(handler.obtainMessage(ChooseAddressActivity.EDIT_ID, info));
            }
        });
        return convertView;
    }

    static class ViewHolder {
        RadioButton rbn_check;
        TextView tv_receiver;
        TextView tv_mobile;
        TextView tv_addr;
        TextView tv_edit;
    }
}
