/*
 * Shows a flash-sale session picked from a radio group. Each choice maps the checked button to a
 * type from 1 to 5, fetches that session from the goods API and binds the first returned session's
 * goods to the list, and that session's end_time seeds a countdown. A background thread decrements
 * the shared count_down once a second and posts the hour, minute and second text to the main
 * thread through the handler. The adapter sends ADD_CART and TO_DETAIL messages back through the
 * same handler. Adding first checks login, then reads the cart, and adds only when no cart entry
 * has cate_id 3. onDestroy interrupts the thread and drops pending messages.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.QuickCart;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.adapter.FlashSaleAdapter;
import com.iot.angico.ui.online_retailers.entity.CartInfo;
import com.iot.angico.ui.online_retailers.entity.FlashInfo;
import com.iot.angico.ui.online_retailers.entity.goodlists.FlashGoodList;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪电购
 */
public class FlashSaleActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private ListView lv_list;

    private TextView tv_hour, tv_minute, tv_second, tv_left;
    private QuickCart quickcart;
    private RadioGroup rg_time;
    private List<FlashInfo> flashInfos;
    private FlashSaleAdapter adapter;
    /**
     * Seconds left in the current session. initData and clearData write it on the main thread, and
     * the CountDown thread decrements it, ticking only while it is above zero.
     */
    private long count_down;
    private Thread countDownThread;

    /**
     * Message codes that FlashSaleAdapter sends through handler: ADD_CART carries the goods id as
     * an Integer, and TO_DETAIL carries the FlashGoodList item.
     */
    public static final int ADD_CART = 1;
    public static final int TO_DETAIL = 2;

    /**
     * Created while the activity is constructed on the main thread, so messages and posted
     * runnables run there, where views can be touched and activities started.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ADD_CART:
                    // When checkLogin returns false the message is dropped and nothing is added.
                    if (AGUtil.checkLogin()) {
                        get_cart_info((Integer) msg.obj);
                    }
                    break;
                case TO_DETAIL:
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 1);
                    bundle.putInt("gid", ((FlashGoodList) msg.obj).gid);
                    // The start flag uses the same state == 1 test that initData uses to choose
                    // the until-end label, and it always reads the first session.
                    bundle.putBoolean("start", flashInfos.get(0).state == 1);
                  startActivity(ProductDetailActivity.class,bundle);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_sale);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cart widget whenever the screen comes back to the foreground, not only
        // after an add.
        quickcart.upDate();
    }

    @Override
    protected void onDestroy() {
        if (countDownThread != null) {
            countDownThread.interrupt();
        }
        // Removing every queued message and posted tick runnable keeps them from touching views
        // after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initView() {
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_minute = (TextView) findViewById(R.id.tv_minute);
        tv_second = (TextView) findViewById(R.id.tv_second);
        tv_left = (TextView) findViewById(R.id.tv_left);

        quickcart = (QuickCart) findViewById(R.id.quickcart);

        rg_time = (RadioGroup) findViewById(R.id.rg_time);
        rg_time.setOnCheckedChangeListener(this);
        getType(rg_time.getCheckedRadioButtonId());
        // Loads whichever button the layout checks at start; if none matches a known id, type 0 is
        // sent.
        flash_sale(getType(rg_time.getCheckedRadioButtonId()));


        // The countdown thread loops until it is interrupted in onDestroy.
        countDownThread = new Thread(new CountDown());
        countDownThread.start();
    }

    /**
     * Maps a radio button id to session type 1 to 5; any other id, including -1 when nothing is
     * checked, gives 0.
     */
    private int getType(int checkedId) {
        int type = 0;
        switch (checkedId) {
            case R.id.rbn_type_one:
                type = 1;
                break;
            case R.id.rbn_type_two:
                type = 2;
                break;
            case R.id.rbn_type_three:
                type = 3;
                break;
            case R.id.rbn_type_four:
                type = 4;
                break;
            case R.id.rbn_type_five:
                type = 5;
                break;
        }
        return type;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each new selection starts a fresh fetch for its type; the list and timer change only
        // when that response arrives.
        flash_sale(getType(checkedId));
    }

    private void flash_sale(final int type) {
        getGoodsApi().flash_sale(type, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("flash_sale:" + response.toString());
                // 1000 is the success code that every response handler here checks; any other code
                // shows the server's rs_msg as a toast.
                if (1000 == response.optInt("rs_code")) {
                    if (flashInfos == null)
                        flashInfos = new ArrayList<>();
                    // Clearing before adding means a missing or empty sale_info leaves no goods
                    // from the previously shown session.
                    flashInfos.clear();
                    List<FlashInfo> flashInfoss = JSON.parseArray(response.optString("sale_info"), FlashInfo.class);
                    // A missing sale_info makes parseArray return null, which is treated like an
                    // empty array by the check below.
                    if (flashInfoss != null)
                        flashInfos.addAll(flashInfoss);
                    Logs.e("flash_sale:" + JSON.toJSONString(flashInfos));
                    // Only the first session is displayed: with two sessions returned, initData
                    // reads index 0 and ignores the second.
                    if (flashInfos != null && flashInfos.size() > 0) {
                        initData();
                    } else {
                        clearData();
                        // Shown after clearData has zeroed the timer and removed the list, so an
                        // empty session shows no stale goods.
                        ToastUtil.show("该场次暂未开放");
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * Resets the timer text and the list, but tv_left keeps whatever label the last shown session
     * set.
     */
    private void clearData() {
        tv_hour.setText("00");
        tv_minute.setText("00");
        tv_second.setText("00");
        // With count_down at zero, the CountDown thread stops decrementing and posting until
        // initData sets a new value.
        count_down = 0;
        lv_list.setAdapter(null);
    }

    private void initData() {

        // end_time is used directly as the countdown in seconds, because CountDown subtracts one
        // per one-second sleep.
        count_down = flashInfos.get(0).end_time;
        tv_left.setText(flashInfos.get(0).state == 1 ? "距离本场结束" : "距离本场开始");
        // A new adapter is built on every successful fetch and given the handler so its rows can
        // send ADD_CART and TO_DETAIL.
        adapter = new FlashSaleAdapter(context, handler, flashInfos.get(0).list, flashInfos.get(0).state);
        lv_list.setAdapter(adapter);
    }



    /**
     * Reached only after get_cart_info has passed the cart check; on success the cart widget is
     * refreshed so the new item shows.
     */
    private void add_cart(int gid) {
        getCartApi().add_cart(gid, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    quickcart.upDate();
                    ToastUtil.show("成功加入购物车");
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.flash_sale_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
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

    /**
     * Fetches the cart before adding so the flash purchase can be limited: checkCart runs on the
     * sell_cate list before add_cart, and a missing or empty list allows the add directly.
     */
    private void get_cart_info(final Integer obj) {
        getCartApi().get_cart_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_cart_info:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    List<CartInfo> cartInfo = JSON.parseArray(response.optString("sell_cate"),CartInfo.class);
                    if (cartInfo != null && cartInfo.size() > 0) {
                        if (checkCart(cartInfo))
                            add_cart(obj);
                        else {
                            ToastUtil.show("只能抢购一件");
                        }
                    } else {
                        add_cart(obj);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * Returns false at the first entry with cate_id 3 and true otherwise; for example, categories
     * 1 and 3 give false, which blocks the add and shows the one-item toast.
     */
    private boolean checkCart(List<CartInfo> cartInfo) {
        boolean flag = true;
        for (int i = 0; i < cartInfo.size(); i++) {
            if (cartInfo.get(i).cate_id==3) {
                flag = false;
                break;
            }
        }
        return flag;
    }


    /**
     * Runs on its own thread and only decrements count_down, leaving every view update to the
     * handler.
     */
    class CountDown implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                if (count_down > 0) {
                    count_down--;
                    // Views may only change on the main thread, so the update is posted; the
                    // runnable reads count_down when it runs, not when it was posted.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // secToTime splits the remaining seconds into fields that are read
                                // back by the keys hour, minute and second.
                                JSONObject jsonObject = AGUtil.secToTime(count_down);
                                tv_hour.setText(jsonObject.optString("hour"));
                                tv_minute.setText(jsonObject.optString("minute"));
                                tv_second.setText(jsonObject.optString("second"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                // sleep on every pass so an idle countdown doesn't spin the CPU
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so the flag is set again
                    // here so that the while condition ends the loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
