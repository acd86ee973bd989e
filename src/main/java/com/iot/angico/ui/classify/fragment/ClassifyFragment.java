/*
 * Shows a two-pane category browser: the left list holds main categories loaded from the server,
 * and the right list holds the secondary categories of the selected main one. Each resume or
 * reshow calls main_cate, which reloads the main list, restores the selected row, and then calls
 * goods_sec_list for that row. Tapping a main row moves the selection and reloads only the
 * secondary list. SecaAdapter gets the handler and posts messages that open a product detail or a
 * recommend list. A tap on the toolbar centre opens search.
 */
package com.iot.angico.ui.classify.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.fragment.BaseFragment;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.activity.ProductDetailActivity;
import com.iot.angico.ui.online_retailers.activity.RecommendActivity;
import com.iot.angico.ui.online_retailers.activity.SearchActivity;
import com.iot.angico.ui.online_retailers.adapter.MainAdapter;
import com.iot.angico.ui.online_retailers.adapter.SecaAdapter;
import com.iot.angico.ui.online_retailers.entity.MainInfo;
import com.iot.angico.ui.online_retailers.entity.SecInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 分类首页
 */

public class ClassifyFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     *跳转详情的标志位
     */
    public static final int TO_DETAIL = 1;
    /**
     *跳转推荐列表的标志位
     */
    public static final int TO_RECOMMEND = 2;
    /**
     * One Bundle is reused for every launch, so keys pile up: after a detail launch, a later
     * recommend launch still carries the old "gid" beside "cate_id".
     */
    private Bundle bundle = new Bundle();
    private ListView main_list, sec_list;
    private MainAdapter mainAdapter;
    private SecaAdapter secaAdapter;
    /**
     * Maps each main-list position to its selected flag and is shared with MainAdapter; after each
     * refresh or click exactly one position is true.
     */
    private HashMap<Integer, Boolean> hashMap;
    private List<MainInfo> info;
    private List<SecInfo> secInfos;
    /**
     * Each adapter is built once, on the first successful response; later responses refill the
     * same list instances and only notify the existing adapter.
     */
    private boolean isFristMain = true, isFristSec = true;
    /**
     * Last tapped main position, starting at 0; main_cate uses it to restore the selection after a
     * reload.
     */
    private int checkded;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Needed for show/hide switching, where onResume is not called again.
        if (!hidden)
            main_cate();
    }

    @Override
    public void onResume() {
        super.onResume();
        main_cate();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_classify, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initToolBar();
        main_list = (ListView) findViewById(R.id.main_list);
        sec_list = (ListView) findViewById(R.id.sec_list);
        main_list.setOnItemClickListener(this);
        sec_list.setOnItemClickListener(this);
    }

    /**
     * Receives messages posted by SecaAdapter; msg.obj must be an Integer or the cast throws.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TO_DETAIL:
                    bundle.putInt("gid", (Integer) msg.obj);
                    startActivity(ProductDetailActivity.class, bundle);
                    break;
                case TO_RECOMMEND:
                    bundle.putInt("cate_id", (Integer) msg.obj);
                    startActivity(RecommendActivity.class, bundle);
                    break;
            }
        }
    };

    /**
     * 一级分类列表
     */
    private void main_cate() {
        getGoodsApi().main_cate(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // The list is cleared and refilled rather than replaced, because MainAdapter
                    // keeps a reference to this same instance.
                    if (info == null) info = new ArrayList<>();
                    info.clear();
                    List<MainInfo> infos = JSON.parseArray(response.optString("main_cate"), MainInfo.class);
                    if (infos != null) info.addAll(infos);
                    // All flags are reset to false first, so only one row ends up marked.
                    if (hashMap == null) hashMap = new HashMap<>();
                    hashMap.clear();
                    for (int i = 0; i < info.size(); i++) {
                        hashMap.put(i, false);
                    }
                    // On the first load, row 0 is marked. On later loads, the saved checkded row
                    // is marked instead. For example, if the user picked row 3 and the fragment is
                    // hidden and shown again, row 3 stays marked and its secondary list is
                    // requested again.
                    if (isFristMain) {
                        isFristMain = false;
                        hashMap.put(0, true);
                        mainAdapter = new MainAdapter(getActivity(), hashMap, info);
                        main_list.setAdapter(mainAdapter);
                        goods_sec_list(info.get(0).main_id);
                    } else {
                        hashMap.put(checkded, true);
                        mainAdapter.notifyDataSetChanged();
                        goods_sec_list(info.get(checkded).main_id);
                    }
                } else ToastUtil.show(response.optString("rs_msg"));
            }
        });
    }

    /**
     * 二级分类列表
     */
    private void goods_sec_list(int main_id) {
        getGoodsApi().goods_sec_list(main_id, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (1000 == response.optInt("rs_code")) {
                    // Same clear-and-refill pattern as the main list, so SecaAdapter keeps seeing
                    // the same list object.
                    if (secInfos == null) secInfos = new ArrayList<>();
                    secInfos.clear();
                    List<SecInfo> info = JSON.parseArray(response.optString("sec_list"), SecInfo.class);
                    if (info != null) secInfos.addAll(info);
                    if (isFristSec) {
                        isFristSec = false;
                        secaAdapter = new SecaAdapter(getActivity(), handler, secInfos);
                        sec_list.setAdapter(secaAdapter);
                    } else secaAdapter.notifyDataSetChanged();
                } else ToastUtil.show(response.optString("rs_msg"));
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only main_list clicks are handled here; sec_list clicks match no case and do nothing.
        switch (parent.getId()) {
            case R.id.main_list:
                checkded = position;
                // Rewrites every flag so the tapped position becomes the only true entry.
                for (int i = 0; i < mainAdapter.getCount(); i++) {
                    hashMap.put(i, i == position);
                }
                mainAdapter.notifyDataSetChanged();
                goods_sec_list(info.get(position).main_id);
                break;
        }
    }

    /**
     * Replaces the centre of the toolbar with a search-style layout whose tap opens
     * SearchActivity; the left and right callbacks do nothing.
     */
    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setText(ToolBar.CENTER_TEXT, "分类");
        toolBar.setCenterLayout(R.layout.layout_search_title);
        View view = toolBar.getCenterLayout();
        ((RelativeLayout) view.findViewById(R.id.rl_background)).setBackgroundResource(R.drawable.circle_bg_search_white);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setTextColor(getResources().getColor(R.color.text_color_assistant));
        tv_title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_search_grey), null, null, null);
        toolBar.setCustomClick(new ToolBar.ToolBarClick() {
            @Override
            public void left() {

            }

            @Override
            public void center() {
                startActivity(SearchActivity.class);
            }

            @Override
            public void right() {

            }
        });
    }
}
