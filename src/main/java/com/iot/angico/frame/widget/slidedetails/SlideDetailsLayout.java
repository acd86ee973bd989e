/*
 * Stacks two children vertically but shows only one at a time: the second is hidden after
 * inflation, and slide() swaps which one is visible, optionally animating the incoming one.
 * onInterceptTouchEvent watches drags and takes the gesture over once it opens or closes the
 * details.
 */
package com.iot.angico.frame.widget.slidedetails;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 上拉查看详情: holds two children, the front page and the details below it. Pulling up at the
 * end of the front page opens the details; pulling down at the top of the details closes them.
 */
public class SlideDetailsLayout extends LinearLayout {

    private boolean open;
    private float downY;
    private int slop;

    public SlideDetailsLayout(Context context) {
        this(context, null);
    }

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Three times the system touch slop, so small scrolls inside the children do not switch
        // pages.
        slop = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 1) {
            getChildAt(1).setVisibility(GONE);
        }
    }

    public void smoothOpen(boolean smooth) {
        slide(true, smooth);
    }

    public void smoothClose(boolean smooth) {
        slide(false, smooth);
    }

    private void slide(boolean open, boolean smooth) {
        this.open = open;
        View show = getChildAt(open ? 1 : 0);
        getChildAt(open ? 0 : 1).setVisibility(GONE);
        show.setVisibility(VISIBLE);
        if (smooth) {
            // Opening starts the details one layout height below, and closing starts the front
            // page one height above; both glide to 0 in 300 ms.
            show.setTranslationY(open ? getHeight() : -getHeight());
            show.animate().translationY(0).setDuration(300).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            // dy < 0 is an upward drag, and canScrollVertically(1) being false means the front
            // page is at its end. With a system slop of 24 px, an upward move past 72 px opens the
            // details.
            if (!open && dy < -slop && !getChildAt(0).canScrollVertically(1)) {
                smoothOpen(true);
                return true;
            }
            if (open && dy > slop && !getChildAt(1).canScrollVertically(-1)) {
                smoothClose(true);
                return true;
            }
        }
        return false;
    }
}
