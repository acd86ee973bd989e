/*
 * Shows the user's coupons in two tabs, not used and expired, loaded from the user API, and can
 * return one chosen unused coupon to the screen that opened it. onCreate reads the cart lines,
 * order total, freight, flags and any earlier selection from the intent extras. get_coupon_info
 * loads a list, and initData binds it to the adapter with couponChecks, a list of selection flags
 * kept index-aligned with couponInfos. A tap on an unused coupon is checked against freight,
 * category and spend rules, then useCoupon returns the result with RESULT_OK and finishes.
 * Redeeming a code through the dialog reloads the current tab.
 */
package com.iot.angico.ui.my.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.PersonalDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.adapter.CouponAdapter;
import com.iot.angico.ui.my.entity.CouponCheck;
import com.iot.angico.ui.my.entity.CouponInfo;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.iot.angico.ui.other.activity.MainActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONObject;

/**
 * 我的-优惠卷
 */
public class CouponActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Status codes sent to get_coupon_info and stored in status; picking a coupon is only possible
     * while the not-used list is loaded.
     */
    public static final int COUPON_NOT_USED = 1;//未使用
    public static final int COUPON_EXPIRED = 3;//失效
    private RadioGroup rg_content;
    private ImageView iv_indicator;
    private int currentIndicatorLeft = 0;
    private ListView lv_list;
    private CouponAdapter adapter;
    private PersonalDialog personalDialog;
    /**
     * couponInfos and couponChecks are read by the same index, so row i uses element i of both.
     */
    private List<CouponInfo> couponInfos;
    private List<CartList> cartLists;
    private List<CouponCheck> couponChecks;
    /**
     * When true, taps on coupons are ignored and the screen only lists coupons.
     */
    private boolean isMyFragment = false;
    /**
     * Status of the list most recently requested; add_coupon reloads with it.
     */
    private int status;
    private float total = 0;
    private float freight = 0;
    /**
     * In this flow coupons cannot be picked, and both back paths open MainActivity on the MY tab
     * instead of returning.
     */
    private boolean isRegister = false;
    /**
     * A first order already has free freight, so freight coupons are refused.
     */
    private boolean isFirstOrder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // Without extras, cartLists and couponChecks stay null and total and freight stay 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            cartLists = bundle.getParcelableArrayList("cartLists");
            isMyFragment = bundle.getBoolean("fragment");
            couponChecks = bundle.getParcelableArrayList("couponCheck");
            total = bundle.getFloat("total");
            isRegister = bundle.getBoolean("isRegister");
            freight = bundle.getFloat("freight");
            isFirstOrder = bundle.getBoolean("isFirstOrder");
        }
        initView();
    }

    private void initView() {
        initToolBar();
        rg_content = (RadioGroup) findViewById(R.id.rg_content);
        rg_content.setOnCheckedChangeListener(this);
        iv_indicator = (ImageView) findViewById(R.id.iv_indicator);

        lv_list = (ListView) findViewById(R.id.lv_list);
        lv_list.setOnItemClickListener(this);

        ViewGroup.LayoutParams params = iv_indicator.getLayoutParams();
        params.width = AGUtil.getWidth(this, 2);
        iv_indicator.setLayoutParams(params);

        findViewById(R.id.rl_add_coupon).setOnClickListener(this);
        // The first load is made directly, so onCheckedChanged does not run and the indicator
        // stays at offset 0.
        get_coupon_info(COUPON_NOT_USED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_add_coupon:
                showDialog(R.string.add_coupon, null, false);
                break;
        }
    }

    /**
     * One dialog instance is reused; each call sets the title, prefill text, mode and callbacks
     * again before showing it.
     */
    private void showDialog(int title, String tv, boolean isRadioGroup) {
        if (personalDialog == null) {
            personalDialog = new PersonalDialog(context);
        }
        personalDialog.initData(title, tv, isRadioGroup, new PersonalDialog.OnDialogButton() {
            @Override
            public void cancel() {
                personalDialog.dismissDialog();
            }

            @Override
            public void confirm(String value) {
                // An empty code keeps the dialog open with a toast; otherwise the request is sent
                // and the dialog closes without waiting for the reply.
                if (!TextUtils.isEmpty(value)) {
                    add_coupon(value);
                    personalDialog.dismissDialog();
                } else {
                    ToastUtil.show("优惠券兑换码不能为空");
                }

            }
        });
        personalDialog.showDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Selection only applies while the not-used list is shown, the screen was not opened with
        // the fragment flag and it is not the register flow.
        if (status == COUPON_NOT_USED && !isMyFragment && !isRegister) {
            int cate_id = couponInfos.get(position).cate_id;
            // line_price is parsed as an integer, so a value such as "9.9" makes parseInt throw.
            int sum = Integer.parseInt(couponInfos.get(position).line_price);//使用金额
            // cate_id -1 marks a freight coupon; it is refused when freight is 0 or the order is a
            // first order.
            if (cate_id == -1) {//运费
                if (isFirstOrder || freight == 0) {
                    ToastUtil.show("运费已免");
                    return;
                }
                useCoupon(position);
            } else if (isCateId(cate_id)) {
                if (total >= sum) {//订单总价达到使用金额
                    if (getCateTotal(cate_id) >= sum) {
                        useCoupon(position);
                    } else {
                        ToastUtil.show("该类商品未达到使用金额" + sum + "元不能使用此优惠券");
                    }
                } else {
                    ToastUtil.show("该类商品未达到使用金额" + sum + "元不能使用此优惠券");
                }
            } else {
                ToastUtil.show("该类商品未达到使用金额" + sum + "元不能使用此优惠券");
            }
        }
    }

    /**
     * Toggles the tapped flag and clears all others, so at most one coupon is selected and tapping
     * the selected one deselects it. "coupon" is added only when the flag ended up true, while the
     * full flag list is always returned so the caller can restore the selection next time.
     */
    private void useCoupon(int position) {
        for (int i = 0; i < couponChecks.size(); i++) {
            if (i == position) {
                couponChecks.get(i).status = !couponChecks.get(i).status;
            } else {
                couponChecks.get(i).status = false;
            }
        }
        adapter.notifyDataSetChanged();
        Bundle bundle = new Bundle();
        if (couponChecks.get(position).status) {
            bundle.putParcelable("coupon", couponInfos.get(position));
        }
        bundle.putParcelableArrayList("couponCheck", (ArrayList<? extends Parcelable>) couponChecks);
        setResult(RESULT_OK, new Intent().putExtras(bundle));
        finish();
    }

    /**
     * Category 0 matches any cart; any other category needs at least one cart line with the same
     * cate_id.
     */
    private boolean isCateId(int cate_id) {
        if (cate_id == 0) {
            return true;
        }
        for (CartList list : cartLists) {
            if (cate_id == list.cate_id) {
                return true;
            }
        }
        return false;
    }

    /**
     * For category 0 the whole order total from the extras is used; otherwise pay_price times num
     * is summed over matching lines. Example: lines ("12.5", 2) and ("5", 1) in category 3 give
     * 30.
     */
    private float getCateTotal(int cate_id) {
        float total = 0;
        if (cate_id == 0) {
            return this.total;
        } else {
            for (CartList list : cartLists) {
                if (cate_id == list.cate_id) {
                    total += Float.valueOf(list.pay_price) * list.num;
                }
            }
        }
        return total;
    }

    private void get_coupon_info(final int status) {
        // status is set before the reply arrives, and onItemClick and add_coupon read it.
        this.status = status;
        getUserApi().get_coupon_info(status, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // rs_code 1000 is the success case; any other code shows rs_msg and leaves the
                // current list and adapter untouched.
                if (1000 == response.optInt("rs_code")) {
                    if (couponInfos == null) {
                        couponInfos = new ArrayList<>();
                    }
                    // The list is cleared and refilled in place; if parsing gives null it stays
                    // empty.
                    couponInfos.clear();
                    List<CouponInfo> list = JSON.parseArray(response.optString("coupons"), CouponInfo.class);
                    if (list != null) couponInfos.addAll(list);
                    initData();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    private void add_coupon(String ticket_no) {
        getUserApi().add_coupon(ticket_no, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("add_coupon:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // Reloads the tab that is open, so a redeemed coupon shows up in the list.
                    get_coupon_info(CouponActivity.this.status);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * The selection passed in through the extras is kept while it matches the list; otherwise
     * couponChecks is rebuilt with all-false flags.
     */
    private void initData() {
        // Example: three flags passed in but four coupons loaded, so four new false flags replace
        // them and the earlier selection is lost.
        if (status == COUPON_NOT_USED) {
            if (couponChecks == null || couponChecks.size() != couponInfos.size()) {
                couponChecks = new ArrayList<>();
                for (int i = 0; i < couponInfos.size(); i++) {
                    CouponCheck couponCheck = new CouponCheck();
                    couponCheck.status = false;
                    couponChecks.add(couponCheck);
                }
            }
            adapter = new CouponAdapter(context, handler, couponInfos, couponChecks);
            lv_list.setAdapter(adapter);
        } else {
            // Expired coupons are bound without flags, since they cannot be selected.
            adapter = new CouponAdapter(context, handler, couponInfos);
            lv_list.setAdapter(adapter);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Slides the indicator from its last offset to the checked button's left edge over 100 ms;
        // fillAfter keeps it there, and currentIndicatorLeft is the start point for the next
        // slide.
        RadioButton rb = (RadioButton) findViewById(group.getCheckedRadioButtonId());
        TranslateAnimation moveTopArrowAni = new TranslateAnimation(currentIndicatorLeft, rb.getLeft(), 0, 0);
        moveTopArrowAni.setInterpolator(new LinearInterpolator());
        moveTopArrowAni.setDuration(100);
        moveTopArrowAni.setFillAfter(true);
        iv_indicator.startAnimation(moveTopArrowAni);
        currentIndicatorLeft = rb.getLeft();
        if (R.id.rbn_not_used == checkedId) {
            get_coupon_info(COUPON_NOT_USED);
        } else if (R.id.rbn_expired == checkedId) {
            get_coupon_info(COUPON_EXPIRED);
        }
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.coupon_title);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {
                // Mirrors onKeyDown: the register flow opens MainActivity on the MY tab instead of
                // going back.
                if (!isRegister) {
                    onBackPressed();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", MainActivity.MY);
                    startActivity(MainActivity.class,bundle);
                }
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
     * Passed to CouponAdapter; it handles no messages beyond the base class.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to MainActivity's MY tab in the register flow and is a normal back otherwise;
        // every key returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(isRegister){
                Bundle bundle = new Bundle();
                bundle.putInt("position", MainActivity.MY);
                startActivity(MainActivity.class,bundle);
            }else{
                onBackPressed();
            }
        }
        return false;
    }
}
