/*
 * Inflates a row with two buttons and a count, and forwards button taps to one listener without
 * changing the count itself. The caller decides the new value, applies any limits and calls
 * setCount.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;

/**
 * 数量加减: "-", the count and "+". The buttons only tell the listener; the count shown is the one
 * given to setCount.
 */
public class AddAndSubtract extends LinearLayout implements View.OnClickListener {

    private TextView tv_count;
    private AddorSubtractListener addorSubtractListener;

    public AddAndSubtract(Context context) {
        super(context);
        initView();
    }

    public AddAndSubtract(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this as root attaches the layout's views to this LinearLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_add_and_subtract, this);
        tv_count = (TextView) findViewById(R.id.tv_count);
        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_subtract).setOnClickListener(this);
    }

    public void setCount(int count) {
        tv_count.setText(String.valueOf(count));
    }

    public void setAddorSubtractListener(AddorSubtractListener addorSubtractListener) {
        this.addorSubtractListener = addorSubtractListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps do nothing.
        if (addorSubtractListener == null) {
            return;
        }
        // Only the add and subtract buttons register this listener, so any other id here is the
        // subtract button.
        if (v.getId() == R.id.btn_add) {
            addorSubtractListener.add();
        } else {
            addorSubtractListener.subtract();
        }
    }

    public interface AddorSubtractListener {
        void add();

        void subtract();
    }
}
