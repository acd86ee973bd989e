/*
 * Shows one tab of the user's orders: the "status" argument picks which orders to fetch, and every
 * resume reloads them from the order API into a ListView. Buttons in the list's adapter post
 * messages to handler, carrying an action code in what and a list position in obj. Payment,
 * comment, after-sales, contact and detail actions open another screen at once. Cancel,
 * confirm-receipt and delete first store the pending action and show a shared confirmation dialog,
 * and its confirm button sends status_change, which reloads the list when the server succeeds.
 */
package com.iot.angico.ui.online_retailers.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.ui.my.activity.ApplyReturnActivity;
import com.iot.angico.ui.my.activity.ContactSystemActivity;
import com.iot.angico.ui.online_retailers.activity.CommentListActivity;
import com.iot.angico.ui.online_retailers.activity.OrderDetailActivity;
import com.iot.angico.ui.online_retailers.adapter.AllOrderAdapter;
import com.iot.angico.ui.online_retailers.entity.OrderInfo;
import com.iot.angico.ui.other.activity.PayActivity;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class AllOrderFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recycler;
    private ListView lv_list;
    //0取消订单；1继续付款；2确认收货；3评论；4申请售后；5联系客服；6删除订单；8查看详情
    public static final int CANCEL_ORDER=0;
    public static final int CONFIRM_PAY=1;
    public static final int CONFIRM_RECEIPT=2;
    public static final int COMMENT=3;
    public static final int AFTER_SALES=4;
    public static final int CONTACT_SERVICE=5;
    public static final int DELETE_ORDER=6;
    public static final int TO_DETAIL=8;
    private LinearLayout ll_order_null;
    /**
     * Stays 0 when the fragment has no arguments, and is the same filter used for every reload,
     * including the one after a status change.
     */
    private int status=0;
    private List<OrderInfo> orderInfos;
    /**
     * True until the first non-empty list arrives, so the adapter is only built when there is data
     * to show.
     */
    private boolean isFrist=true;
    private AllOrderAdapter adapter;
    private Dialog dialog;
    private View dialogView;
    /**
     * changeCheckId and changeType hold the pending action between the handler showing the dialog
     * and the confirm click reading them back.
     */
    private  int changeCheckId;
    private int changeType;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_order,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // A missing "status" key also yields 0, since getInt defaults to 0.
            status=bundle.getInt("status");
        }
        ll_order_null =(LinearLayout)findViewById(R.id.ll_order_null);
        lv_list=(ListView)findViewById(R.id.lv_list);
        // The dialog is built once here and reused; show() only changes its text.
        intiDialog();
    }

    /**
     * 获取订单列表
     * @param status
     */
    public void get_order_list(int status){
        // Only success is handled: a rs_code of 1000 means the list is replaced, and any other
        // code shows the server's rs_msg.
        getOrderApi().get_order_list(status, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if(1000==response.optInt("rs_code")){
                    Logs.e("get_order_list:"+response.toString());
                    // The same list object is cleared and refilled rather than replaced, because
                    // the adapter holds this reference and is only told to refresh.
                    if(orderInfos!=null){
                        orderInfos.clear();
                    }else{
                        orderInfos=new ArrayList<OrderInfo>();
                    }
                    // The "order" field is parsed as a JSON array of OrderInfo; a null result
                    // leaves the list empty, which shows the empty-state view below.
                    List<OrderInfo>orderInfo=JSON.parseArray(response.optString("order"),OrderInfo.class);
                    if(orderInfo!=null){
                        orderInfos.addAll(orderInfo);
                    }
                    if(orderInfos!=null&&orderInfos.size()>0){
                        // The first non-empty result creates the adapter, and later results
                        // refresh the existing one. If the first result is empty the adapter stays
                        // null until a non-empty one comes.
                        if(isFrist){
                            isFrist=false;
                            initData();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                        ll_order_null.setVisibility(View.GONE);
                        lv_list.setVisibility(View.VISIBLE);
                    }else{
                        lv_list.setVisibility(View.GONE);
                        ll_order_null.setVisibility(View.VISIBLE);
                    }

                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }
    private void initData(){
        adapter=new AllOrderAdapter(getActivity(),handler,orderInfos);
        lv_list.setAdapter(adapter);
    }

    /**
     * 订单当前状态改变
     * @param status
     */
    private void status_change(int checkId,int status){
        getPDM().setDefaultMessage();
        // The position stored from the handler indexes orderInfos, so it must still match the list
        // loaded when the button was pressed; the server gets the order's oid and the type code.
        getOrderApi().status_change(orderInfos.get(checkId).oid,status, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                getPDM().dismiss();
                if(1000==response.optInt("rs_code")){
                    // The "status" parameter shadows the field, so AllOrderFragment.this.status is
                    // used to reload with the tab's own filter rather than the action type.
                    get_order_list(AllOrderFragment.this.status);
                }else{
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                getPDM().dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }
    /**
     * Each obj is cast to Integer as a position into orderInfos. The type codes passed on to the
     * server differ from the message codes: cancel (0) sends 2, confirm receipt (2) sends 1 and
     * delete (6) sends 3.
     */
    Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle =new Bundle();
            switch (msg.what){
                case CANCEL_ORDER:
                    Logs.e("取消订单:"+msg.obj);
                    show("您确定取消订单？");
                    changeType=2;
                    // The type and position are set after show() because the dialog does not
                    // block; they are only read once the confirm button is clicked.
                    changeCheckId=(Integer)msg.obj;
                    break;
                case CONFIRM_PAY:
                    Logs.e("确认付款:"+msg.obj);
                    bundle.putParcelable("orderInfo",orderInfos.get((Integer)msg.obj));
                    // total_money and freight are parsed as floats and added, e.g. "20.5" and "5"
                    // give 25.5 for PayActivity.
                    float price= Float.valueOf(orderInfos.get((Integer)msg.obj).total_money)+Float.valueOf(orderInfos.get((Integer)msg.obj).freight);
                    bundle.putFloat("order_price",price);
                    bundle.putString("oid",orderInfos.get((Integer)msg.obj).oid+"");
                    startActivity(PayActivity.class,bundle);
                    break;
                case CONFIRM_RECEIPT:
                    Logs.e("确认收货:"+msg.obj);
                    show("您确定确认收货？");
                    changeType=1;
                    changeCheckId=(Integer)msg.obj;
                    break;
                case COMMENT:
                    Logs.e("评论:"+msg.obj);
                    bundle.putParcelable("orderInfo",orderInfos.get((Integer)msg.obj));
                    startActivity(CommentListActivity.class,bundle);
                    break;
                case AFTER_SALES:
                    Logs.e("申请售后:"+msg.obj);
                    startActivity(ApplyReturnActivity.class);
                    break;
                case CONTACT_SERVICE:
                    Logs.e("联系客服:"+msg.obj);
                    startActivity(ContactSystemActivity.class);
                    break;
                case DELETE_ORDER:
                    Logs.e("删除订单:"+msg.obj);
                    show("您确定删除订单？");
                    changeType=3;
                    changeCheckId=(Integer)msg.obj;
                    break;
                case TO_DETAIL:
                    bundle.putParcelable("orderInfo",orderInfos.get((Integer)msg.obj));
                    startActivity(OrderDetailActivity.class,bundle);
                    break;
            }
        }
    };
    @Override
    public void onResume() {
        super.onResume();
        // Reloading here picks up changes made on screens such as PayActivity or
        // CommentListActivity once the user comes back.
        get_order_list(status);
    }
    /**
     * 初始化dialog
     */
    private void intiDialog() {
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_point, null);
        dialog.setContentView(dialogView);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        tv_title.setText("温馨提示");
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(this);
    }
    /**
     * 显示dialog
     */
    private void show(String content) {
        // While the dialog is already showing, a new prompt is ignored and its text is not
        // replaced, but the handler still overwrites the pending type and position.
        if (dialog != null && !dialog.isShowing()) {
            TextView tv_content = (TextView) dialogView.findViewById(R.id.tv_content);
            tv_content.setText(content);
            dialog.show();
        }
    }
    /**
     * 取消dialog
     */
    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_confirm:
                // The stored position and type are sent before the dialog closes; cancelling just
                // closes it and leaves the stored values to be overwritten by the next prompt.
                status_change(changeCheckId,changeType);
                dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;

        }
    }
}
