/*
 * Wraps the caller's content in a vertical LinearLayout (header, content, footer), which is the
 * ScrollView's single child. dispatchTouchEvent watches touches to detect a pull-down refresh, and
 * scroll changes drive auto load. The refreshing and loading flags block repeat callbacks until
 * stopRefresh or stopLoadMore clears them.
 */
package com.iot.angico.frame.widget.x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的滚动视图. The layout declares it without children; setView puts the content
 * between a refresh header and a load-more footer. Pulling down at the top calls onRefresh;
 * reaching the end (or tapping the footer) calls onLoadMore. stopRefresh and stopLoadMore end them.
 */
public class XScrollView extends ScrollView {

    private LinearLayout layout;
    private TextView header, footer;
    private IXScrollViewListener listener;
    private boolean pullRefresh, pullLoad, autoLoad;
    private boolean refreshing, loading;
    private float downY;
    private boolean fromTop;

    public XScrollView(Context context) {
        super(context);
        init();
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        header = newHint("正在刷新…");
        footer = newHint("上拉加载更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        layout.addView(header);
        layout.addView(footer);
        addView(layout);
    }

    private TextView newHint(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 24, 0, 24);
        tv.setVisibility(GONE);
        return tv;
    }

    public void setView(View content) {
        // Index 1 places the content between header and footer; a second call inserts its view
        // above the earlier content.
        layout.addView(content, 1);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        // The footer is visible only while load-more is enabled; stopLoadMore resets its text but
        // does not hide it.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoad = enable;
    }

    public void setIXScrollViewListener(IXScrollViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("上拉加载更多");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            // Remembered so that a refresh requires the gesture to begin at the top, not only to
            // end there.
            fromTop = getScrollY() == 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && fromTop && getScrollY() == 0
                && ev.getY() - downY > getHeight() / 6 && pullRefresh && !refreshing && listener != null) {
            refreshing = true;
            header.setVisibility(VISIBLE);
            listener.onRefresh();
        }
        // Always passed on, so the content still scrolls and receives taps.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // True once the viewport's bottom reaches the content's end: with 3000 px of content and a
        // 1200 px view, from t = 1800.
        if (autoLoad && t + getHeight() >= layout.getHeight()) {
            loadMore();
        }
    }

    private void loadMore() {
        // Auto load and footer taps both come here, so nothing loads unless pull load is enabled,
        // and the loading flag prevents a call on every scroll step.
        if (pullLoad && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载…");
            listener.onLoadMore();
        }
    }

    public interface IXScrollViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
