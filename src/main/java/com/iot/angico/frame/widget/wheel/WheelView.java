/*
 * Shows a WheelViewAdapter as five fixed rows centred on currentItem; the rows are rebuilt from
 * the adapter on every change rather than scrolled. setCurrentItem clamps the index and notifies
 * the changing listeners, and touch handling turns drags into single steps and taps into jumps.
 * setViewAdapter resets to the first item without notifying listeners.
 */
package com.iot.angico.frame.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.iot.angico.frame.adapter.wheel.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: shows the current item in the middle of five rows; dragging up or down moves one item
 * per row height, a tap on a row selects it.
 */
public class WheelView extends LinearLayout {

    /**
     * Rows shown on each side of the current one.
     */
    private static final int HALF = 2;
    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int rowHeight;
    private float lastY;
    private boolean moved;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        rowHeight = (int) (40 * getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        currentItem = 0;
        showRows();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Steps past either end stop at the first or last item; listeners fire only on a real
        // change, after the rows have been rebuilt.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            showRows();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void showRows() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        for (int i = currentItem - HALF; i <= currentItem + HALF; i++) {
            View row = i >= 0 && i < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(i, null, this) : viewAdapter.getEmptyItem(null, this);
            row.setAlpha(i == currentItem ? 1f : 0.4f);
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                moved = false;
                // Stops a parent, such as a scroll view, from taking the drag away.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                // Each half row of travel moves one item, and lastY resets so the next half row
                // moves another: with 120 px rows, 60 px upward selects the next item.
                if (Math.abs(dy) >= rowHeight / 2) {
                    setCurrentItem(currentItem + (dy < 0 ? 1 : -1));
                    lastY = event.getY();
                    moved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    // A tap selects the row touched: y / rowHeight gives row 0–4, and subtracting
                    // HALF gives the offset, so with 120 px rows a tap at y 30 moves two items
                    // back.
                    setCurrentItem(currentItem + (int) (event.getY() / rowHeight) - HALF);
                }
                break;
        }
        return true;
    }
}
