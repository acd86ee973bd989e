/*
 * Shows the property-service screen: a notice banner and a grid of service tiles, both gated on
 * login and on the account's verification status. Each time the fragment is resumed or un-hidden
 * while logged in, get_index fetches the notices, cell_id and status from PropertyApi and either
 * fills the banner or shows a "not approved" message. Tile taps go through onClick, which checks
 * login and then checkStatus against the stored status, and either opens the matching activity or
 * shows the shared reminder dialog. The views list and the activitys array are paired by index, so
 * their orders must stay in step.
 */
package com.iot.angico.ui.property.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.iot.angico.R;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.activity.AuthenticateActivity;
import com.iot.angico.ui.property.activity.PropertyEightActivity;
import com.iot.angico.ui.property.activity.PropertyFiveActivity;
import com.iot.angico.ui.property.activity.PropertyFourActivity;
import com.iot.angico.ui.property.activity.PropertyOneActivity;
import com.iot.angico.ui.property.activity.PropertySevenActivity;
import com.iot.angico.ui.property.activity.PropertySixActivity;
import com.iot.angico.ui.property.activity.PropertyThreeActivity;
import com.iot.angico.ui.property.activity.PropertyTwoActivity;
import com.iot.angico.ui.property.pojo.Notices;
import com.iot.angico.ui.property.pojo.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 物业在线
 */
public class PropertyFragment extends BaseFragment implements View.OnClickListener {

    private ConvenientBanner convenientBanner;
    private LinearLayout ll_property_grid;
    private TextView tv_normal;
    /**
     * Grid tiles in layout order, row by row; the tile at index i opens activitys[i], so adding or
     * reordering tiles in the layout shifts which activity each one opens.
     */
    private List<View> views;
    private Class[] activitys = {PropertyOneActivity.class, PropertyTwoActivity.class, PropertyThreeActivity.class,
            PropertyFourActivity.class, PropertyFiveActivity.class, PropertySixActivity.class,
            PropertySevenActivity.class, PropertyEightActivity.class};
    private UserInfo userInfo;
    /**
     * Stays -1 until a get_index call succeeds; onClick only adds cell_id to the bundle when it is
     * not -1.
     */
    private int cell_id = -1;
    /**
     * -1 means get_index has not succeeded yet, and checkStatus blocks every tile in that state
     * without showing anything.
     */
    private int status = -1;
    private Dialog dialog;
    private View dialogView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_property, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView adds to this list, so it has to be created first; it is rebuilt each time the
        // activity is created, so tiles are not added twice.
        views = new ArrayList<>();
        initView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment swapped by show/hide gets no onResume, so the data is also refreshed here
        // when it becomes visible.
        if (!hidden) {
            if (AGConfig.isLogin) {
                get_index();
            } else {
                tv_normal.setVisibility(View.VISIBLE);
                convenientBanner.setVisibility(View.GONE);
                tv_normal.setText("未登录，请登录后查看");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so the banner and status reflect changes made elsewhere, such as
        // after returning from the verification screen.
        if (AGConfig.isLogin) {
            get_index();
        } else {
            tv_normal.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
            tv_normal.setText("未登录，请登录后查看");
        }
    }

    private void initView() {
        initDialog();
        initToolBar();

        tv_normal = (TextView) findViewById(R.id.tv_normal);
        // The message text shares onClick but is not in views, so tapping it only runs the login
        // and status checks, which can still open the verification dialog.
        tv_normal.setOnClickListener(this);
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        ll_property_grid = (LinearLayout) findViewById(R.id.ll_property_grid);
        // Walks two levels, rows and then the tiles in each row, and counts only LinearLayout
        // children, so a plain divider View in a row does not take an index.
        for (int i = 0; i < ll_property_grid.getChildCount(); i++) {
            if (ll_property_grid.getChildAt(i) instanceof LinearLayout) {
                LinearLayout ll_child = (LinearLayout) ll_property_grid.getChildAt(i);
                for (int j = 0; j < ll_child.getChildCount(); j++) {
                    if (ll_child.getChildAt(j) instanceof LinearLayout) {
                        ll_child.getChildAt(j).setOnClickListener(this);
                        views.add(ll_child.getChildAt(j));
                    }
                }
            }
        }
    }

    private void initDialog() {
        // One dialog is built here and reused; showDialog rewrites its text and button actions on
        // each call.
        dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_point, null);
        dialog.setContentView(dialogView);
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "在线物业");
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

    @Override
    public void onClick(View v) {
        // The && order means checkStatus, which can open a dialog, runs only after the login check
        // has passed.
        if (AGUtil.checkLogin() && checkStatus()) {
            // The tile at index 0 only gets a toast; any other tile opens activitys at its own
            // index. For example, tapping the third tile (index 2) opens PropertyThreeActivity
            // with cell_id in the bundle, as do indexes 1 and 6.
            for (int i = 0; i < views.size(); i++) {
                if (v == views.get(0)) {
                    ToastUtil.show("该功能暂未开放");
                } else if (v == views.get(i)) {
                    Bundle bundle = new Bundle();
                    if (v == views.get(1) || v == views.get(2) || v == views.get(6)) {
                        // Before get_index has succeeded, the key is left out entirely, so the
                        // target activity gets no cell_id.
                        if (cell_id != -1) {
                            bundle.putInt("cell_id", cell_id);
                        }
                        startActivity(activitys[i], bundle);
                    } else {
                        startActivity(activitys[i]);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for status 2. A status of -1 (not loaded) blocks the tile with no message,
     * 0 (not verified) and 3 (verification failed) offer to open verification, and 1 (in review)
     * only informs. Any value outside -1 to 3 falls to default and leaves the flag true.
     */
    private boolean checkStatus() {
        boolean flag = true;
        switch (status) {
            case -1:
                flag = false;
                break;
            case 0:
                flag = false;
                showDialog("您尚未认证，是否前往认证？", true);
                break;
            case 1:
                flag = false;
                showDialog("您还在认证中，请耐心等候哦。", false);
                break;
            case 2:
                flag = true;
                break;
            case 3:
                flag = false;
                showDialog("认证失败，是否继续认证？", true);
                break;
            default:
                break;
        }
        return flag;
    }

    private void get_index() {
        PropertyApi.getInstance().get_index(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_index:" + response.toString());
                // Only rs_code 1000 updates cell_id and status. Any other code toasts rs_msg and
                // leaves the previous values, so status stays -1 if no call has succeeded yet.
                switch (response.optInt("rs_code")) {
                    case 1000:
                        List<Notices> notices = JSON.parseArray(response.optString("notices"), Notices.class);
                        // optInt returns 0 for a missing key, so a reply without cell_id stores 0
                        // rather than -1, and that 0 is then sent to tiles 1, 2 and 6.
                        cell_id = response.optInt("cell_id");
                        status = response.optInt("status");
                        // The banner is shown only for verified accounts (status 2); every other
                        // status hides it and shows the "not approved" text instead.
                        if (status != 2) {
                            tv_normal.setVisibility(View.VISIBLE);
                            convenientBanner.setVisibility(View.GONE);
                            tv_normal.setText("您还未通过审核");
                        } else {
                            tv_normal.setText("");
                            tv_normal.setVisibility(View.GONE);
                            convenientBanner.setVisibility(View.VISIBLE);
                            initViewPager(notices);
                        }
                        break;
                    default:
                        ToastUtil.show(response.optString("rs_msg"));
                        break;
                }
            }
        });
    }

    private void initViewPager(List<Notices> notices) {
        List<String> bannerImg = new ArrayList<>();
        // Each notice's content string becomes the text of one banner page; the title is not used.
        for (int i = 0; i < notices.size(); i++) {
            bannerImg.add(notices.get(i).content);
        }
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        //设置数据
        convenientBanner.setPages(new CBViewHolderCreator<HolderView>() {
                    @Override
                    public HolderView createHolder() {
                        return new HolderView();
                    }
                }, bannerImg)
                //设置指示器样式
                .setPageIndicator(new int[]{R.mipmap.ic_dot_grey, R.mipmap.ic_dot_white})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //手动设置翻页时间
        convenientBanner.setCanLoop(true);
        // The banner loops and advances one page every 5000 ms.
        convenientBanner.startTurning(5000);
    }

    private void get_user_info() {
        PropertyApi.getInstance().get_user_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_user_info:" + response.toString());
                switch (response.optInt("rs_code")) {
                    case 1000:
                        userInfo = JSON.parseObject(response.optString("user_info"), UserInfo.class);
                        break;
                    default:
                        ToastUtil.show(response.optString("rs_msg"));
                        break;
                }
            }
        });
    }

    /**
     * The button listeners are set again on every call because the dialog view is shared, so
     * confirm acts on this call's isToAuth. When isToAuth is true, confirm opens
     * AuthenticateActivity; when it is false, confirm only closes the dialog.
     */
    private void showDialog(String content, final boolean isToAuth) {
        ((TextView) dialogView.findViewById(R.id.tv_title)).setText("温馨提示");
        ((TextView) dialogView.findViewById(R.id.tv_content)).setText(content);
        dialogView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        dialogView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
                if (isToAuth) {
                    startActivity(AuthenticateActivity.class);
                }
            }
        });
        showDialog();
    }

    private void showDialog() {
        if (dialog != null) {
            dialog.show();
        }
    }

    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * One page of the banner: a full-size RelativeLayout with a TextView centered in it.
     */
    class HolderView implements Holder<String> {
        private TextView textView;

        @Override
        public View createView(Context context) {
            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            RelativeLayout relativeLayout = new RelativeLayout(context);
            relativeLayout.setLayoutParams(layoutParams1);
            RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Kept in a field so that UpdateUI writes into the view built here; createView must
            // therefore run before UpdateUI.
            textView = new TextView(context);
            textView.setLayoutParams(layoutParams2);
            relativeLayout.addView(textView);
            return relativeLayout;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            textView.setText(data);
        }
    }
}
