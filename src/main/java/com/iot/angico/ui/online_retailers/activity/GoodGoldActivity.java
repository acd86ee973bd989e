/*
 * Lists the goods returned by the top-5 advert endpoint and opens ProductDetailActivity with a
 * goods id, taken either from a row click or from a TO_DETAIL message that the adapter sends to
 * the handler. onCreate binds the list to an adapter backed by the goodGolds field before starting
 * the request. The success callback refills that same list in place and notifies the adapter.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.adapter.GoodGoldAdapter;
import com.iot.angico.ui.online_retailers.entity.GoodGold;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 金牌好货
 */
public class GoodGoldActivity extends BaseActivity {

    /**
     * Message code sent by GoodGoldAdapter; its obj must be the goods id as an Integer, since the
     * handler casts it.
     */
    public static final int TO_DETAIL = 1;
    private ListView lv_list;
    private GoodGoldAdapter goodGoldAdapter;
    /**
     * The adapter holds this very list instance, so responses refill it in place instead of
     * replacing it.
     */
    private List<GoodGold> goodGolds = new ArrayList<>();

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_DETAIL:
                    Bundle bundle = new Bundle();
                    // Only gid is passed here, with no type or start flag as the flash-sale screen
                    // sends.
                    bundle.putInt("gid", (Integer) msg.obj);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_gold);
        initView();
        get_top5_advert();
    }

    private void initView() {
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
        goodGoldAdapter = new GoodGoldAdapter(handler, goodGolds);
        lv_list.setAdapter(goodGoldAdapter);
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // position indexes goodGolds directly, which matches rows one to one only while
                // the list has no header views.
                bundle.putInt("gid", goodGolds.get(position).gid);
                startActivity(ProductDetailActivity.class, bundle);
            }
        });
    }


    private void get_top5_advert() {
        getGoodsApi().get_top5_advert(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_top5_advert:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    if (goodGolds == null) {
                        goodGolds = new ArrayList<>();
                    }
                    // Clearing first means a missing goods_list, which parses to null, leaves the
                    // list empty instead of keeping old goods.
                    goodGolds.clear();
                    List<GoodGold> goodGold = JSON.parseArray(response.optString("goods_list"), GoodGold.class);
                    if (goodGold != null) goodGolds.addAll(goodGold);
                    // Must come after the refill so the adapter redraws from the updated list; the
                    // list is empty until then.
                    goodGoldAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back_white);
        toolBar.setText(ToolBar.CENTER_TEXT, "金牌好货");
        // White center text on the theme-colored bar, matching the white back icon set above.
        toolBar.setTextColor(ToolBar.CENTER_TEXT, R.color.text_color_white);
        toolBar.setBackgroundColor(getResources().getColor(R.color.theme_color_default));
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
}
