/*
 * Runs a goods search from a box placed in the toolbar's center layout; each non-empty edit
 * queries the server and lists matching goods names in a dropdown under the toolbar. Each time the
 * screen resumes it fetches frequent searches and the user's own history into two grids, and
 * tapping an entry searches that keyword and opens the results page straight away. goods_search
 * serves both paths, and its click flag chooses between filling the dropdown and opening
 * SearchProductActivity. The dropdown is not focusable so the search box keeps focus, and the Back
 * key and the cancel button close it.
 */
package com.iot.angico.ui.online_retailers.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.iot.angico.R;
import com.iot.angico.frame.activity.BaseActivity;
import com.iot.angico.frame.util.Logs;
import com.iot.angico.frame.util.StringUtil;
import com.iot.angico.frame.util.ToastUtil;
import com.iot.angico.frame.widget.ToolBar;
import com.iot.angico.ui.online_retailers.adapter.HighFreqAdapter;
import com.iot.angico.ui.online_retailers.adapter.UserRecordAdapter;
import com.iot.angico.ui.online_retailers.entity.HistoryInfo;
import com.iot.angico.ui.online_retailers.entity.SearchInfo;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    /**
     * The toolbar's center layout that holds the search box; initToolBar assigns it, so it must
     * run before et_search is looked up.
     */
    private View view;
    private ListView lv_list;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    /**
     * Last non-empty text typed, overwritten on each such edit.
     */
    private String key_word = "";
    private EditText et_search;
    /**
     * Results of the last search that found anything; a search with no results leaves the previous
     * list in place.
     */
    private List<SearchInfo> searchInfos;
    private GridView gv_high, gv_history;
    private LinearLayout ll_high, ll_history;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    private void initView() {
        initToolBar();
        initPopupWindow();
        // The search box is looked up in the toolbar's center layout rather than the activity
        // content, which is why initToolBar runs first.
        et_search = (EditText) view.findViewById(R.id.et_search);
        et_search.addTextChangedListener(watcher);
        ll_high = (LinearLayout) findViewById(R.id.ll_high);
        ll_history = (LinearLayout) findViewById(R.id.ll_history);
        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text, such as after the cancel button clears the box, sends no request; every
            // other edit sends its own request.
            if (!StringUtil.isEmptyString(s.toString())) {
                key_word = s.toString();
                goods_search(key_word, false);
            }
        }
    };

    /**
     * Searches goods by keyword. Only rs_code 1000 with a non-empty list counts as a hit;
     * otherwise a toast is shown. With click true the results open SearchProductActivity at once,
     * as for a history tap; with click false they fill the dropdown, as while typing.
     */
    private void goods_search(String key_word, final boolean click) {
        getGoodsApi().goods_search(key_word, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("goods_search---response:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    List<SearchInfo> found = JSON.parseArray(response.optString("list"), SearchInfo.class);
                    if (found != null && found.size() != 0) {
                        searchInfos = found;
                        if (click) {
                            Bundle bundle = new Bundle();
                            // putParcelableArrayList takes an ArrayList, so this cast needs the
                            // parsed list to be one.
                            bundle.putParcelableArrayList("searchInfo", (ArrayList<? extends Parcelable>) searchInfos);
                            startActivity(SearchProductActivity.class, bundle);
                        } else {
                            initSearchData();
                        }
                    } else
                        ToastUtil.show("没有搜索到此商品");
                } else
                    ToastUtil.show(response.optString("rs_msg"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is loaded again on each resume so the grids show the latest data whenever the
        // screen returns.
        get_search_history();
    }

    private void get_search_history() {
        getGoodsApi().get_search_history(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Logs.e("get_search_history---response:" + response.toString());
                if (1000 == response.optInt("rs_code")) {
                    final HistoryInfo historyInfo = JSON.parseObject(response.optString("history"), HistoryInfo.class);
                    initHistory(historyInfo);
                } else
                    ToastUtil.show(response.optString("rs_msg"));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                getPDM().dismiss();
            }
        });

    }

    /**
     * Binds both grids to a freshly loaded HistoryInfo. The click listeners read keywords from
     * this same object, so grid positions match the adapters' lists. A section whose list is null
     * or empty is hidden and its grid adapter is cleared.
     */
    private void initHistory(final HistoryInfo historyInfo) {
        gv_high = (GridView) findViewById(R.id.gv_high);
        gv_high.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goods_search(historyInfo.high_freq.get(position).key_word, true);
            }
        });
        gv_history = (GridView) findViewById(R.id.gv_history);
        gv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                goods_search(historyInfo.user_record.get(position).key_word, true);
            }
        });
        if (historyInfo.high_freq != null && historyInfo.high_freq.size() != 0) {
            ll_high.setVisibility(View.VISIBLE);
            gv_high.setAdapter(new HighFreqAdapter(context, historyInfo.high_freq));
        } else {
            ll_high.setVisibility(View.GONE);
            gv_high.setAdapter(null);
        }
        if (historyInfo.user_record != null && historyInfo.user_record.size() != 0) {
            gv_history.setAdapter(new UserRecordAdapter(context, historyInfo.user_record));
            ll_history.setVisibility(View.VISIBLE);
        } else {
            gv_history.setAdapter(null);
            ll_history.setVisibility(View.GONE);
        }

    }

    /**
     * Lists the names of the found goods in the dropdown under the toolbar. INPUT_METHOD_NEEDED
     * keeps the soft keyboard usable while the popup shows, so typing can go on.
     */
    private void initSearchData() {
        List<String> list = new ArrayList<>();
        for (SearchInfo info : searchInfos) {
            list.add(info.gname);
        }
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.item_search_text, list);
        lv_list.setAdapter(adapter);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAsDropDown(findViewById(R.id.custom_toolbar));
        lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the results page with the whole result list, not only the tapped
                // good.
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("searchInfo", (ArrayList<? extends Parcelable>) searchInfos);
                startActivity(SearchProductActivity.class, bundle);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores repeats from a held key. A first Back press while the
        // dropdown is open only closes it and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initPopupWindow() {
        popupWindow_view = LayoutInflater.from(this).inflate(R.layout.layout_pop_listview, null);
        lv_list = (ListView) popupWindow_view.findViewById(R.id.lv_list);
        // Full width and as tall as its rows. It is not focusable, so the search box keeps focus
        // and key events such as Back still reach onKeyDown.
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        // The background drawable lets touches outside the popup dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow.dismiss();
            }
        });
        popupWindow_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.custom_toolbar);
        toolBar.setLogo(ToolBar.LEFT_LOGO, R.mipmap.icon_back);
        // The right text acts as a cancel button, and the right logo is hidden.
        toolBar.setText(ToolBar.RIGHT_TEXT, "取消");
        toolBar.setCenterLayout(R.layout.layout_search);
        view = toolBar.getCenterLayout();
        toolBar.setTextColor(ToolBar.RIGHT_TEXT, R.color.text_color_assistant);
        toolBar.setVisibility(ToolBar.RIGHT_LOGO, View.GONE);
        RelativeLayout rl_background = (RelativeLayout) view.findViewById(R.id.rl_background);
        rl_background.setBackgroundDrawable(getResources().getDrawable(R.drawable.circle_bg_search_white));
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
                // Cancel closes the dropdown and clears the box; the watcher still sees the
                // cleared text, but it is empty, so no search is sent.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                et_search.setText("");
            }
        });
    }
}
