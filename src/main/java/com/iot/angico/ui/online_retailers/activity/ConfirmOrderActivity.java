/*
 * Confirms an order before payment, using the order type and goods passed in the launching intent.
 * Goods appear in a list with an address header and, for ordinary orders, a footer with delivery,
 * time and coupon controls. Addresses are reloaded on every resume, and the address and coupon
 * screens return their choices through onActivityResult. The total is the goods sum plus freight:
 * freight is 0 from 30 up, otherwise 5, and 0 for a first order. A coupon subtracts its price or
 * waives freight. Submitting checks the address, its cell and the delivery time, posts the order,
 * then opens payment or the success screen.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.TimeDialog;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.my.activity.ChooseAddressActivity;
import com.iot.angico.ui.my.activity.CouponActivity;
import com.iot.angico.ui.my.activity.EditAddressActivity;
import com.iot.angico.ui.my.entity.AddressInfo;
import com.iot.angico.ui.my.entity.CouponCheck;
import com.iot.angico.ui.my.entity.CouponInfo;
import com.iot.angico.ui.my.entity.IntegralGoods;
import com.iot.angico.ui.online_retailers.adapter.ConfirmOrderAdapter;
import com.iot.angico.ui.online_retailers.entity.CartList;
import com.iot.angico.ui.online_retailers.entity.DateInfo;
import com.iot.angico.ui.online_retailers.entity.TimeInfo;
import com.iot.angico.ui.other.activity.PayActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 确认订单
 */
public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TimeDialog.DialogClickListener {
    /**
     * Request codes for startActivityForResult; onActivityResult dispatches on them, so each must
     * stay distinct.
     */
    public static final int RESULT_CONFIRM = 1;//确认地址
    public static final int RESULT_CHOOSE = 2;//添加地址
    public static final int RESULT_COUPON = 3;//优惠券
    private int checkId = 0;//选中地址在集合中的位置
    private ListView lv_list;
    private View headerView;//头部View
    private View footerrView;//尾部View
    private TextView tv_addr;//收货地址
    private TextView tv_mobile;//联系方式
    private TextView tv_receiver;//收货人
    private RelativeLayout rl_address;//地址
    private LinearLayout ll_add_address;//添加地址
    private CheckBox cb_delivery;//确认配送
    private TextView tv_time;//配送时间
    private TextView tv_use;//使用优惠券
    private TextView tv_sum;//商品总计
    private TextView tv_freight;//运费
    private TextView tv_total;//总计
    private LinearLayout ll_submit;//提交订单
    /**
     * Coupon returned by CouponActivity; while null, inputData sends coupon id 0 and totals
     * include freight.
     */
    private CouponInfo info;//优惠券相关Info

    /**
     * Received from CouponActivity and sent back to it on the next coupon click.
     */
    private List<CouponCheck> couponChecks;//优惠券选择的集合
    private List<AddressInfo> addressInfos;//地址集合
    private List<CartList> cartLists;//商品购物车集合
    private List<IntegralGoods> integralGoods;//积分商品
    /**
     * Address the order ships to; null until profile_list finds one or the user picks one, and
     * checkData blocks submission while it is null.
     */
    private AddressInfo addressInfo;//地址实体类

    /**
     * Created only in getFooterView for type 0, together with the other footer views.
     */
    private TimeDialog dialog;//配送时间弹窗
    /**
     * Set together with timeInfo by onConfirm; getHour requires dateInfo when TimeDialog.type is
     * 2, and inputData builds receive_time from both.
     */
    private DateInfo dateInfo;
    private TimeInfo timeInfo;//日期和时间
    private int type;//0为普通订单，1为预订会员卡，2为续费会员卡，3为积分商品
    /**
     * Set in initView from the goods sum, zeroed by is_first_order for a first order, added into
     * totals and passed to CouponActivity.
     */
    private float freight; //运费
    /**
     * True only when the server reports is_first equal to 2.
     */
    private boolean isFirstOrder = false;

    /**
     * Warning shown when the chosen address lies in a different cell from the located one; built
     * once in initPointDialog.
     */
    private Dialog pointDialog;
    private View pointView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order_new);
        // Only types 0 and 3 carry goods lists; with no extras type stays 0 and cartLists stays
        // null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
            switch (type) {
                case 0:
                    cartLists = bundle.getParcelableArrayList("cartLists");
                    Logs.e("cartLists:" + JSON.toJSONString(cartLists));
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    integralGoods = bundle.getParcelableArrayList("integralGoods");
                    break;
            }
        }
        // Runs after the extras are read because initView picks the footer layout and adapter by
        // type.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so addresses added or edited
        // elsewhere reach the header.
        profile_list();
    }

    private void initView() {
        initToolBar();
        lv_list = (ListView) findViewById(R.id.lv_list);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ll_submit = (LinearLayout) findViewById(R.id.ll_submit);
        ll_submit.setOnClickListener(this);

        // Header and footer are added before setAdapter, which older ListView versions require;
        // getFooterView also binds tv_freight, which the branch below writes.
        lv_list.addHeaderView(getHeaderView());
        lv_list.addFooterView(getFooterView());
        if (type == 3) {
            lv_list.setAdapter(new ConfirmOrderAdapter(this, integralGoods, 3));
            // Points orders show only the first item's price and points; e.g. pay_price 9.9 and
            // exp_num 200 give ￥9.9+200积分.
            tv_total.setText("￥" + integralGoods.get(0).pay_price + "+" + integralGoods.get(0).exp_num + "积分");
        } else {
            lv_list.setAdapter(new ConfirmOrderAdapter(this, cartLists, 0));
            // A goods sum of 30 or more ships free, otherwise freight is 5; e.g. 2 × 12.5 = 25
            // gives freight 5.
            if (getCartTotal() >= 30) {
                freight = 0;
                tv_freight.setText("免运费");
            } else {
                freight = 5;
                tv_freight.setText("￥" + freight);
            }
            // The server answer may zero freight and then writes the sum and total texts.
            is_first_order();
        }
        initPointDialog();
    }

    /**
     * 获取头部
     *
     * @return
     */
    private View getHeaderView() {
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_confirm_order_header, null);
        tv_addr = (TextView) headerView.findViewById(R.id.tv_addr);
        tv_mobile = (TextView) headerView.findViewById(R.id.tv_mobile);
        tv_receiver = (TextView) headerView.findViewById(R.id.tv_receiver);
        rl_address = (RelativeLayout) headerView.findViewById(R.id.rl_address);
        ll_add_address = (LinearLayout) headerView.findViewById(R.id.ll_add_address);
        rl_address.setOnClickListener(this);
        ll_add_address.setOnClickListener(this);
        return headerView;
    }

    /**
     * 获取尾部
     *
     * @return
     */
    private View getFooterView() {
        // Only ordinary orders get the full footer; for any other type dialog, cb_delivery,
        // tv_sum, tv_time, tv_freight and tv_use stay null.
        if (type == 0) {
            footerrView = LayoutInflater.from(this).inflate(R.layout.layout_confirm_order_footer, null);
            dialog = new TimeDialog(this, this);
            dialog.setDialogClickListener(this);
            cb_delivery = (CheckBox) footerrView.findViewById(R.id.cb_delivery);
            footerrView.findViewById(R.id.rl_coupon).setOnClickListener(this);
            footerrView.findViewById(R.id.rl_time).setOnClickListener(this);
            tv_sum = (TextView) footerrView.findViewById(R.id.tv_sum);
            tv_time = (TextView) footerrView.findViewById(R.id.tv_time);
            tv_freight = (TextView) footerrView.findViewById(R.id.tv_freight);
            tv_use = (TextView) footerrView.findViewById(R.id.tv_use);
        } else {
            footerrView = LayoutInflater.from(this).inflate(R.layout.layout_confirm_order_footer_integral, null);
        }
        return footerrView;
    }

    @Override
    public void onClick(View v) {
        // A fresh bundle per click; only the coupon and address branches fill it.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.rl_time:
                dialog.show();
                break;
            case R.id.rl_coupon://优惠券
                // The casts hold for lists from getParcelableArrayList, which returns ArrayList.
                bundle.putParcelableArrayList("couponCheck", (ArrayList<? extends Parcelable>) couponChecks);
                bundle.putFloat("total", getCartTotal());
                bundle.putParcelableArrayList("cartLists", (ArrayList<? extends Parcelable>) cartLists);
                bundle.putFloat("freight", freight);
                bundle.putBoolean("isFirstOrder", isFirstOrder);
                startActivityForResult(CouponActivity.class, bundle, RESULT_COUPON);
                break;
            case R.id.ll_submit://立即支付
                // Submission needs an address, an address cell_id equal to AGUtil.getCellId() and,
                // in scheduled mode, a chosen time; a cell mismatch shows the warning dialog
                // instead of submitting.
                if (checkData()) {
                    if (addressInfo.cell_id == AGUtil.getCellId()) {
                        if (getHour())
                            inputData();
                    } else {
                        showPointDialog();
                    }
                }
                break;
            case R.id.rl_address://收货地址选择
                // Both branches open the same picker; the current address goes along under
                // "confirm" only when one is known.
                if (addressInfo != null) {
                    bundle.putParcelable("confirm", addressInfo);
                    startActivityForResult(ChooseAddressActivity.class, bundle, RESULT_CONFIRM);
                } else {
                    startActivityForResult(ChooseAddressActivity.class, bundle, RESULT_CONFIRM);
                }
                break;
            case R.id.ll_add_address://添加收货地址
                // The result comes back as RESULT_CHOOSE, which reloads addresses through
                // profile_list.
                startActivityForResult(EditAddressActivity.class, RESULT_CHOOSE);
                break;
        }
    }

    private void initPointDialog() {
        // Built once here; showPointDialog refills its texts and handlers on each show.
        pointDialog = new Dialog(context, R.style.CustomDialog);
        pointView = LayoutInflater.from(context).inflate(R.layout.dialog_point, null);
        pointDialog.setContentView(pointView);
    }

    private void showPointDialog() {
        ((TextView) pointView.findViewById(R.id.tv_title)).setText("温馨提示");
        ((TextView) pointView.findViewById(R.id.tv_content)).setText("您所选择的收货地址和定位模块选择的小区：" + AGUtil.getCellName() + "\t不一致");
        ((TextView) pointView.findViewById(R.id.tv_content)).setSingleLine(false);
        ((Button) pointView.findViewById(R.id.btn_cancel)).setText("更改收货地址");
        ((Button) pointView.findViewById(R.id.btn_confirm)).setText("返回购物车");
        // "更改收货地址" reopens the address picker with the current address, as the header click does.
        pointView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (addressInfo != null) {
                    bundle.putParcelable("confirm", addressInfo);
                    startActivityForResult(ChooseAddressActivity.class, bundle, RESULT_CONFIRM);
                } else {
                    startActivityForResult(ChooseAddressActivity.class, bundle, RESULT_CONFIRM);
                }
                dismissDialog();
            }
        });
        // "返回购物车" opens the cart screen; both buttons close the dialog after starting the next
        // screen.
        pointView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(CartActivity.class);
                dismissDialog();
            }
        });

        if (pointDialog != null)
            pointDialog.show();
    }

    private void dismissDialog() {
        if (pointDialog != null)
            pointDialog.dismiss();
    }

    /**
     * 根据集合获取总计
     *
     * @return
     */
    private float getCartTotal() {
        // Sums num × pay_price over cartLists and skips items whose price is empty; e.g. (2,
        // "12.5") and (1, "6") give 31. A non-numeric price makes Float.valueOf throw
        // NumberFormatException.
        float total = 0;
        for (int i = 0; i < cartLists.size(); i++) {
            if (!TextUtils.isEmpty(cartLists.get(i).pay_price)) {
                float pay_price = Float.valueOf(cartLists.get(i).pay_price);
                total += cartLists.get(i).num * pay_price;
            }
        }
        return total;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onCancel() {
        dialog.dismiss();
    }

    @Override
    public void onConfirm(String date) {
        // Shows the string as given; unlike the other overload it leaves dateInfo and timeInfo
        // unchanged.
        tv_time.setText(date);
        dialog.dismiss();
    }

    @Override
    public void onConfirm(DateInfo dateInfo, TimeInfo timeInfo) {
        this.dateInfo = dateInfo;
        this.timeInfo = timeInfo;
        tv_time.setVisibility(View.VISIBLE);
        // substring(2) drops the first two characters of the date before the tab and time slot.
        tv_time.setText(dateInfo.date.substring(2) + "\t" + timeInfo.time);
        dialog.dismiss();
    }

    private boolean checkData() {
        boolean f = true;
        if (addressInfo == null) {
            f = false;
            ToastUtil.show("地址不能为空");
        }
        return f;
    }

    private int getIsTodoor() {
        // Precedence makes this (type != 3 && checked) ? 1 : 0, so points orders never report door
        // delivery and cb_delivery is not read for them.
        return type != 3 && cb_delivery.isChecked() ? 1 : 0;
    }

    /**
     * Only ordinary orders in scheduled mode (TimeDialog.type 2) require a chosen date; every
     * other case passes.
     */
    private boolean getHour() {
        boolean f = true;
        if (type == 0) {
            if (TimeDialog.type == 2) {
                if (dateInfo == null) {
                    ToastUtil.show("请选择配送时间");
                    f = false;
                }
            }
        }
        return f;
    }

    private void inputData() {
        // Types 1 and 2 keep this empty string.
        String receive_time = "";
        if (type == 0) {
            // TimeDialog.type is a static field, so the mode chosen in the dialog is read here.
            if (TimeDialog.type == 1) {
                receive_time = "闪电配送";
            } else {
                // Joins date and time, then drops the first two characters of the joined string,
                // as the displayed text also does.
                receive_time = dateInfo.date + timeInfo.time;
                receive_time = receive_time.substring(2, receive_time.length());
            }
        } else if (type == 3) {
            receive_time = "一周内派送";
        }
        // Zero stands for no coupon.
        int couponId = 0;
        if (info != null) {
            couponId = info.coupon_id;
        }
        // The address id comes from the selected address; type goes to the server as the order
        // type.
        add_order(addressInfo.ua_id, getGoodsJson(), getIsTodoor(), receive_time, couponId, type);
    }

    private String getGoodsJson() {
        // Builds a JSON array of {"good_id","number"} objects; each points good counts as one
        // unit, and types 1 and 2 give an empty array. Key order inside each object may vary
        // because HashMap has none.
        List<HashMap<String, Object>> hashMaps = new ArrayList<>();
        if (type == 0) {
            for (int i = 0; i < cartLists.size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("good_id", cartLists.get(i).gid);
                hashMap.put("number", cartLists.get(i).num);
                hashMaps.add(hashMap);
            }
        } else if (type == 3) {
            for (int i = 0; i < integralGoods.size(); i++) {
                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("good_id", integralGoods.get(i).gid);
                hashMap.put("number", 1);
                hashMaps.add(hashMap);
            }
        }
        return JSON.toJSONString(hashMaps);
    }

    /**
     * 生成订单
     *
     * @param address_id   地址id
     * @param goods_list   商品列表(json)[{good_id:...,number:...},{},....]
     * @param is_todoor    是否配送上门(0/1)，1为配送
     * @param receive_time 配送时间
     * @param coupon_id    优惠券id
     * @param otype        订单类型
     */
    private void add_order(final int address_id, final String goods_list, final int is_todoor, final String receive_time, final int coupon_id, final int otype) {
        // The progress dialog shown here is dismissed in onSuccess and onFailure, and profile_list
        // also dismisses it.
        getPDM().setDefaultMessage();
        getOrderApi().add_order(address_id, goods_list, is_todoor, receive_time, coupon_id, otype, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                // An rs_code of 1000 marks success here and in the other calls of this class.
                if (1000 == response.optInt("rs_code")) {
                    Logs.e("response:" + response.toString());
                    JSONObject object = response.optJSONObject("order_info");
                    String oidStr = object.optString("oid");
                    String price = object.optString("order_price");
                    // Points orders whose order_price reads as 0 skip payment and open the success
                    // screen; any other price goes to PayActivity with the order id.
                    if (type == 3) {
                        if (!StringUtil.isEmptyString(price) && object.optInt("order_price") == 0) {
                            startActivity(IntegralSuccessActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("oid", oidStr);
                            bundle.putFloat("order_price", Float.valueOf(price));
                            startActivity(PayActivity.class, bundle);
                        }
                    } else {
                        // Cart items are deleted as soon as the order exists, before payment, with
                        // one request per item.
                        del_cart(); // 删除购物车
                        // Payment opens only when both the order id and price came back non-empty.
                        if (!StringUtil.isEmptyString(oidStr) && !StringUtil.isEmptyString(price)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("oid", oidStr);
                            bundle.putFloat("order_price", Float.valueOf(price));
                            startActivity(PayActivity.class, bundle);
                        }
                    }

                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }
        });
    }

    /**
     * 清空购物车
     */
    private void del_cart() {
        // Safe on a null or empty list, as for points orders, where nothing is deleted.
        if (cartLists != null && cartLists.size() > 0) {
            for (int i = 0; i < cartLists.size(); i++) {
                del_cart(cartLists.get(i).cart_id);
            }
        }
    }

    /**
     * 删除用户商品
     *
     * @param cart_id
     */
    private void del_cart(int cart_id) {
        // Only onSuccess is overridden; a non-1000 code shows the server message and the loop in
        // the caller continues regardless.
        getCartApi().del_cart(cart_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 != response.optInt("rs_code")) {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }

    /**
     * 初始化顶部导航栏
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        toolBar.setText(ToolBar.CENTER_TEXT, R.string.confirm_order_title);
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
     * 获取用户收货地址
     */
    private void profile_list() {
        getUserApi().profile_list(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // The "list" field holds the address array parsed into AddressInfo objects.
                    addressInfos = JSON.parseArray(response.optString("list"), AddressInfo.class);
                    initAddress();
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
                // Dismisses the progress dialog after either outcome of a successful HTTP
                // response.
                getPDM().dismiss();
            }
        });
    }

    /**
     * 初始化地址
     */
    private void initAddress() {
        // With one address it is used directly; with several, the first with is_default 1 wins,
        // and if none is default addressInfo keeps its earlier value and the header text stays as
        // it was.
        if (addressInfos != null && addressInfos.size() > 0) {
            rl_address.setVisibility(View.VISIBLE);
            ll_add_address.setVisibility(View.GONE);
            if (addressInfos.size() == 1) {
                checkId = 0;
                addressInfo = addressInfos.get(0);
                tv_receiver.setText("收货人:" + addressInfo.receiver);
                tv_mobile.setText("联系方式:" + addressInfo.mobile);
                tv_addr.setText("收货地址:" + addressInfo.city_name + addressInfo.area_name + addressInfo.cell_name + addressInfo.addr);
            } else {
                for (int i = 0; i < addressInfos.size(); i++) {
                    if (1 == addressInfos.get(i).is_default) {
                        checkId = i;
                        addressInfo = addressInfos.get(i);
                        tv_receiver.setText("收货人:" + addressInfo.receiver);
                        tv_mobile.setText("联系方式:" + addressInfo.mobile);
                        tv_addr.setText("收货地址:" + addressInfo.city_name + addressInfo.area_name + addressInfo.cell_name + addressInfo.addr);
                        break;
                    }
                }
            }
        } else {
            // No addresses: the add-address entry replaces the address block, and addressInfo
            // keeps its earlier value.
            rl_address.setVisibility(View.GONE);
            ll_add_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without extras are ignored.
        if (Activity.RESULT_OK == resultCode && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                if (RESULT_CONFIRM == requestCode) {
                    // The picker returns the chosen address under "choose", replacing addressInfo
                    // and the header text.
                    addressInfo = bundle.getParcelable("choose");
                    tv_receiver.setText("收货人:" + addressInfo.receiver);
                    tv_mobile.setText("联系方式:" + addressInfo.mobile);
                    tv_addr.setText("收货地址:" + addressInfo.city_name + addressInfo.area_name + addressInfo.cell_name + addressInfo.addr);
                } else if (RESULT_CHOOSE == requestCode) {
                    profile_list();
                } else if (RESULT_COUPON == requestCode) {
                    // Kept so the next coupon click sends the same selection back.
                    couponChecks = bundle.getParcelableArrayList("couponCheck");
                    info = (CouponInfo) bundle.getParcelable("coupon");
                    float total = 0;
                    if (info != null) {
                        // cate_id 为 -1 时是免配送费券
                        if (info.cate_id == -1) {
                            tv_use.setText("免配送费");
                            // A free-delivery coupon waives the freight, so the total is the goods
                            // alone, whether or not delivery was already free.
                            total = getCartTotal();
                        } else {
                            tv_use.setText("已抵用:" + info.price + "元");
                            // info.price is parsed as a float, so a decimal price string is
                            // accepted. For example, goods of 40 with a "10" coupon and freight 0
                            // give 30.
                            total = getCartTotal() - Float.parseFloat(info.price) + freight;
                        }
                        tv_total.setText("￥" + AGUtil.float2String(String.valueOf(total)));

                    } else {
                        // No coupon: e.g. goods 25 and freight 5 give ￥30.
                        total = getCartTotal() + freight;
                        tv_use.setText("未使用");
                        tv_total.setText("￥" + AGUtil.float2String(String.valueOf(total)));
                    }
                }
            }
        }
    }

    /**
     * 判断用户是否是首次下单
     */
    private void is_first_order() {
        // Reached only for non-points orders; it is the only place that fills the sum and total on
        // first display.
        getOrderApi().is_first_order(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("is_first_order:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    int status = response.optInt("is_first");
                    // Only is_first equal to 2 counts as a first order and waives freight.
                    isFirstOrder = status == 2;
                    if (isFirstOrder) {
                        tv_freight.setText("首单免运费");
                        freight = 0;
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
                // Runs after either rs_code; e.g. goods 25 with freight 5 shows total 30, or 25
                // for a first order.
                tv_sum.setText("￥" + AGUtil.float2String(String.valueOf(getCartTotal())));
                float total = getCartTotal() + freight;
                tv_total.setText("￥" + AGUtil.float2String(String.valueOf(total)));
            }
        });
    }
}
