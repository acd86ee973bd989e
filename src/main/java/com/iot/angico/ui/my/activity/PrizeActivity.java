/*
 * Shows the signed-in user's prize list. onCreate creates an empty list and initView hands that
 * same list object to a ListView adapter, then requests the list from the server. The response
 * callback clears and refills the list in place and notifies the adapter, so the activity and
 * adapter keep seeing one shared list. Each row shows a formatted timestamp, the prize text and a
 * two-state delivery status.
 */
package com.iot.angico.ui.my.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.WinList;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class PrizeActivity extends BaseActivity {
    /**
     * Holds the list passed in from this activity, so the refill in get_win_list is what changes
     * the rows it shows.
     */
    private PrizeAdapter adapter;
    private List<WinList> winLists;
    private ListView lv_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prize);
        winLists = new ArrayList<>();
        initView();
    }

    private void initView() {
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
        adapter = new PrizeAdapter(winLists);
        lv_list.setAdapter(adapter);

        // Runs after the adapter is attached, so the response always has an adapter to notify;
        // until it arrives the list shows no rows.
        get_win_list();
    }

    private void get_win_list() {
        getActivityApi().get_win_list(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_win_list:" + response.toString());
                // The list is replaced only when rs_code is 1000; any other code keeps the current
                // rows and shows the server's rs_msg as a toast.
                if (1000 == response.optInt("rs_code")) {
                    if (winLists == null) winLists = new ArrayList<>();
                    // Clearing first makes each successful response replace the rows rather than
                    // append to them.
                    winLists.clear();
                    // If win_list is missing, optString gives an empty string and the parser returns
                    // null, which is skipped because addAll on null throws.
                    List<WinList> winList = JSON.parseArray(response.optString("win_list"), WinList.class);
                    if (winList != null) winLists.addAll(winList);
                    // Tells the ListView to re-query getCount and getView against the refilled
                    // shared list.
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Caches the three row TextViews on a row view's tag so a recycled row needs no findViewById
     * lookups.
     */
    static class ViewHolder {
        private TextView tv_time, tv_prize, tv_status;
    }

    //适配器
    class PrizeAdapter extends BaseAdapter {
        private List<WinList> winLists;

        public PrizeAdapter(List<WinList> winLists) {
            this.winLists = winLists;
        }

        @Override
        public int getCount() {
            // Gives 0 rows for a null or empty list and the list size otherwise.
            return winLists == null || winLists.size() == 0 ? 0 : winLists.size();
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
            // A new row is inflated and its holder stored as the tag only when the ListView has no
            // recycled view to offer; a recycled view already carries its holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                viewHolder.tv_prize = (TextView) convertView.findViewById(R.id.tv_prize);
                viewHolder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            WinList list = winLists.get(position);
            // c_time is parsed as seconds and longToDate scales it to milliseconds, so "86400"
            // becomes 86,400,000 ms, one day after the epoch, shown in the device's time zone.
            String time = longToDate(Long.valueOf(list.c_time));
            viewHolder.tv_time.setText(time);
            viewHolder.tv_prize.setText(list.award);
            // A status of 1 shows the first label; every other value, including 0, shows the
            // second.
            viewHolder.tv_status.setText(list.status == 1 ? "派送中" : "已送达");
            return convertView;
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        // The left logo acts as back; the center and right callbacks do nothing.
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, "我的奖品");
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                onBackPressed();
            }

            @Override
            public void center() {

            }

            @Override
            public void right() {

            }
        });
    }

    /*
    * 将时间戳转换为时间
    */
    private String longToDate(long lo) {
        Date date;
        // The pattern holds a newline, so the date and the time print on two lines in the row's
        // time field.
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd\nHH:mm:ss");
        date = new Date(lo * 1000);
        return sd.format(date);
    }
}
