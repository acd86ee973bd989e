/*
 * Inflates the layout_countdown resource into this LinearLayout, so the countdown layout can be
 * placed from XML or from code. Each of the three constructors stores the context and then calls
 * initView.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.iot.angico.R;

/**
 * 计时器
 */

public class CountdownTextView extends LinearLayout{

    private Context context;

    public CountdownTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CountdownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CountdownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Passing this as the root attaches the inflated views as children at once, so a second call
     * would add a second copy.
     */
    public void initView(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_countdown, this);
    }
}
