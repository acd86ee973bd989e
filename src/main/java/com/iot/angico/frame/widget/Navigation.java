package com.iot.angico.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 底部导航按钮, a child of CustomRadioGroup. The icon is the android:drawableTop of the layout, a
 * selector on state_checked; setChangeImg checks the button whose id is checkedId. isShowSum and
 * setCartNum show a red badge with a number at the top right.
 */
public class Navigation extends RadioButton {

    private boolean showSum;
    private String cartNum = "";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Navigation(Context context) {
        super(context);
    }

    public Navigation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChangeImg(int checkedId) {
        // Unchecks when the ids differ. Calling it on every button with the same id leaves only
        // the matching one checked.
        setChecked(getId() == checkedId);
    }

    public void isShowSum(boolean showSum) {
        this.showSum = showSum;
        invalidate();
    }

    public void setCartNum(String cartNum) {
        this.cartNum = cartNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showSum) {
            // The badge radius is 8dp. At density 3: r is 24px, the centre sits 48px right of the
            // middle, and the circle's top is at the top padding.
            float radius = 8 * getResources().getDisplayMetrics().density;
            float cx = getWidth() / 2f + 2 * radius;
            float cy = radius + getPaddingTop();
            paint.setColor(Color.RED);
            canvas.drawCircle(cx, cy, radius, paint);
            paint.setColor(Color.WHITE);
            // Text size 1.3r with the baseline 0.45r below the centre places one or two digits
            // inside the circle.
            paint.setTextSize(radius * 1.3f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(cartNum, cx, cy + radius * 0.45f, paint);
        }
    }
}
