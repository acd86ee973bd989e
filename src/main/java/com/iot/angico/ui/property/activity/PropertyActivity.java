/*
 * Landing screen for online property services, with a notice banner and a grid of service tiles
 * that each open their own activity. On each onResume, a logged-in user triggers get_index, which
 * stores cell_id and the verification status and then either fills the banner or shows a message
 * in its place. Tile taps pass through the login check and then checkStatus, which reads the
 * stored status and reuses one reminder dialog for unverified, pending or rejected users. Tiles
 * are collected into views in layout order, and that index picks the target class from activitys.
 */
package com.iot.angico.ui.property.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.api.PropertyApi;
import com.iot.angico.frame.config.AGConfig;
import com.iot.angico.frame.util.AGUtil;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.property.pojo.Notices;
import com.iot.angico.ui.property.pojo.UserInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * @Description 物业服务
 * @Package com.iot.angico.ui.property.activity
 *
 */
public class PropertyActivity extends BaseActivity implements View.OnClickListener{

    private ConvenientBanner convenientBanner;

    private LinearLayout ll_property_grid;
    private List<View> views;
    private TextView tv_normal;

    /**
     * Kept in step with views: the tile at index i launches activitys[i], so reordering tiles in
     * the layout or entries here changes which screen opens.
     */
    private Class[] activitys = new Class[]{
            PropertyOneActivity.class,
            PropertyTwoActivity.class,
            PropertyThreeActivity.class,
            PropertyFourActivity.class,
            PropertyFiveActivity.class,
            PropertySixActivity.class,
            PropertySevenActivity.class,
            PropertyEightActivity.class,
    };

    private UserInfo userInfo;

    /**
     * cell_id and status are both filled by get_index. Until it answers, status is -1, which makes
     * checkStatus block every tile without a dialog, and cell_id is -1, which means no cell_id
     * extra is passed.
     */
    private int cell_id = -1;
    // -1：错误，0：未申请，1:审核中,2:审核成功，3:审核失败
    private int status = -1;

    /**
     * One dialog, built once in initDialog, serves every reminder; showDialog swaps its text and
     * button handlers on each use.
     */
    private Dialog dialog;
    private View dialogView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_property);

        views = new ArrayList<>();

        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, so status and the banner are fetched again after
        // the user comes back from another activity.
        if (AGConfig.isLogin) {
            get_index();
        } else {
            tv_normal.setVisibility(View.VISIBLE);
            convenientBanner.setVisibility(View.GONE);
            tv_normal.setText("未登录，请登录后查看");
        }
    }


    private void initView() {

        // The dialog is built first so that dialogView exists before any showDialog call.
        initDialog();
        initToolBar();

        tv_normal = (TextView) findViewById(R.id.tv_normal);
        // Tapping the message runs the same gate as the tiles: with status 0, 1 or 3 it shows the
        // reminder. Past the gate it matches no tile and does nothing.
        tv_normal.setOnClickListener(this);

        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        ll_property_grid = (LinearLayout) findViewById(R.id.ll_property_grid);

        // Walks two levels, first each LinearLayout row of the grid and then each LinearLayout
        // cell in that row, and skips other view types. Cells are added in child order, row by
        // row, and that order sets the index onClick uses.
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
        dialog = new Dialog(this, R.style.CustomDialog);
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_point, null);
        dialog.setContentView(dialogView);
    }


    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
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
        if (AGUtil.checkLogin()) {
            if (checkStatus()) {

                // The first tile only shows a not-yet-open toast. Tiles 1, 2 and 6 get cell_id
                // when it is known. For example, tapping index 2 starts PropertyThreeActivity with
                // cell_id, while index 3 starts PropertyFourActivity with no extras.
                for (int i = 0; i < views.size(); i++) {
                    if (v == views.get(0)) {
                        ToastUtil.show("该功能暂未开放");
                        break;
                    } else if (v == views.get(i)) {
                        Bundle bundle = new Bundle();
                        if (v == views.get(1) || v == views.get(2) || v == views.get(6)) {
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
    }


    /**
     * 状态提醒
     */
    private boolean checkStatus() {
        // Only status 2 lets a tap through. -1 blocks silently, 0 and 3 offer the authentication
        // screen, and 1 only informs. Any other value falls to default and keeps flag true.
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_index:" + response.toString());
                // rs_code 1000 marks success. Any other code shows the server's rs_msg and leaves
                // cell_id, status and the banner as they were.
                if (1000 == response.optInt("rs_code")) {
                    List<Notices> notices = JSON.parseArray(response.optString("notices"), Notices.class);
                    // optInt gives 0 for an absent key, so a missing status reads as not applied,
                    // and a missing cell_id is passed on as 0 rather than -1.
                    cell_id = response.optInt("cell_id");
                    status = response.optInt("status");
                    if (status != 2) {//审核中,失败
                        tv_normal.setVisibility(View.VISIBLE);
                        convenientBanner.setVisibility(View.GONE);
                        tv_normal.setText("您还未通过审核");
                    } else {
                        tv_normal.setText("");
                        tv_normal.setVisibility(View.GONE);
                        convenientBanner.setVisibility(View.VISIBLE);
                        // Only verified users see notices, and the banner pages are set again on
                        // each successful response.
                        initViewPager(notices);
                    }
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }

            }
        });
    }


    /**
     * Binds the notices to the banner with one HolderView per page, looping and flipping every
     * 5000 ms. A page click opens AnnouncementDetailActivity with the nid of the notice at that
     * position, taken from the same list the banner shows.
     */
    private void initViewPager(final List<Notices> notices) {

        //banner轮播图
        convenientBanner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        convenientBanner.setPages(new CBViewHolderCreator<HolderView>() {
            @Override
            public HolderView createHolder() {
                return new HolderView();
            }
        }, notices)
                //设置指示器
                .setPageIndicator(new int[]{R.mipmap.ic_dot_grey, R.mipmap.ic_dot_red})
                //设置指示器居中
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
        //设置循环翻页
        convenientBanner.setCanLoop(true);
        //设置5秒切换
        convenientBanner.startTurning(5000);

        convenientBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Bundle bundle = new Bundle();
                bundle.putInt("nid", notices.get(position).nid);
                startActivity(AnnouncementDetailActivity.class, bundle);
            }
        });
    }


    //内部类实现Holder的UpdateUI功能
    class HolderView implements Holder<Notices> {

        /**
         * createView keeps these two text views, and UpdateUI writes the current page's notice
         * title and content into them.
         */
        private TextView tv_title;
        private TextView tv_content;


        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_property_banner, null);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            return view;
        }

        @Override
        public void UpdateUI(Context context, final int position, Notices data) {
            tv_title.setText(data.title);
            tv_content.setText(data.content);
        }
    }


    private void get_user_info() {
        PropertyApi.getInstance().get_user_info(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_user_info:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    // On rs_code 1000 the parsed user_info object replaces userInfo; on any other
                    // code rs_msg is shown and userInfo is left as it was.
                    userInfo = JSON.parseObject(response.optString("user_info"), UserInfo.class);
                } else {
                    ToastUtil.show(response.optString("rs_msg"));
                }
            }
        });
    }


    /**
     * Both listeners are set again on each call so that confirm follows the current isToAuth. For
     * statuses 0 and 3 it closes the dialog and opens AuthenticateActivity, and for status 1 it
     * only closes it.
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
}
