/*
 * Scroll view that shows a back-to-top image once the content has scrolled far enough down, and
 * smooth-scrolls to the top when that image is tapped. setTop hands in the image and registers
 * this view as its click listener; onScrollChanged then sets the image's visibility on every
 * scroll.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView implements View.OnClickListener {
    private GestureDetector mGestureDetector;
    private View.OnTouchListener mGestureListener;
    private View.OnScrollChangeListener mOnScrollChangeListener;
    private ImageView iv_set_top;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTop(ImageView iv_set_top) {
        this.iv_set_top = iv_set_top;
        iv_set_top.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == iv_set_top){
            this.smoothScrollTo(0,0);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The threshold is the vertical offset in pixels: at t = 1999 the image is GONE, at 2000
        // it is VISIBLE. setTop must have been called before the first scroll.
        if(t >= 2000){
            iv_set_top.setVisibility(VISIBLE);
        }else {
            iv_set_top.setVisibility(GONE);
        }

    }


}
