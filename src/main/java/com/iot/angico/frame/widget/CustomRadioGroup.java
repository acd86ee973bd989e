package com.iot.angico.frame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * 底部导航栏: a RadioGroup whose children are Navigation buttons. Clicking a child checks it and
 * unchecks the one checked before, so one child is checked at a time.
 */
public class CustomRadioGroup extends RadioGroup {

    public CustomRadioGroup(Context context) {
        super(context);
    }

    public CustomRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads RadioGroup's setter rather than overriding it. Passing a
     * RadioGroup.OnCheckedChangeListener goes straight to super and replaces this wrapper.
     * checkedId is -1 when the check is cleared.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                listener.onCheckedChanged(CustomRadioGroup.this, checkedId);
            }
        });
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CustomRadioGroup group, int checkedId);
    }
}
