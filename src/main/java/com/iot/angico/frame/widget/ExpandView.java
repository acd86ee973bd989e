/*
 * Builds a collapsible-section header in code: a white row with a label on the left and an arrow
 * on the right, then a thin divider line, stacked vertically. Tapping the row flips the expanded
 * flag, rotates the arrow by 90 degrees in the matching direction, and then reports the new state
 * to the ExpandViewListener if one is set. The view itself shows or hides no content; what expands
 * is up to the listener.
 */
package com.iot.angico.frame.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.CommonUtil;

/**
 * 倒三角展开/收缩控件
 */

public class ExpandView extends LinearLayout implements View.OnClickListener{
    private Context context;
    /**
     * Starts collapsed, so the first tap rotates the arrow from 0 to 90 degrees and reports true.
     */
    private boolean isExpand = false;
    private ImageView iv_rotation;
    private RelativeLayout headerRelative;
    private ExpandViewListener expandViewListener;

    public ExpandView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ExpandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public ExpandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView(){
        //纵向布局
        setOrientation(LinearLayout.VERTICAL);
        //初始化CommonUtil，获取宽高
        CommonUtil.init(this.context);
        //添加头布局
        RelativeLayout.LayoutParams header_pare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        headerRelative = new RelativeLayout(context);
        headerRelative.setBackgroundColor(getResources().getColor(R.color.white));
        // 10dp converted to pixels. The header gets it on the left, top and bottom only; the arrow
        // gets the same amount as its right margin, so both ends of the row sit 10dp from the
        // edge.
        int padding = CommonUtil.dip2px(10);
        headerRelative.setPadding(padding, padding, 0, padding);

        //头部名称
        RelativeLayout.LayoutParams title_pare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        title_pare.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        title_pare.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView tv_label = new TextView(context);
        tv_label.setText("钥匙分享");
        tv_label.setTextColor(getResources().getColor(R.color.text_color_default));
        headerRelative.addView(tv_label, title_pare);

        //倒三角
        RelativeLayout.LayoutParams img_pare = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        img_pare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        img_pare.addRule(RelativeLayout.CENTER_VERTICAL);
        img_pare.rightMargin = padding;
        iv_rotation = new ImageView(context);
        iv_rotation.setImageResource(R.mipmap.icon_more);
        headerRelative.addView(iv_rotation, img_pare);

        // The whole header row is the click target, not only the arrow; onClick compares against
        // headerRelative.
        headerRelative.setOnClickListener(this);
        addView(headerRelative, header_pare);

        //直线控件
        ViewGroup.LayoutParams line_pare = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fixed 0.5dp height replaces the WRAP_CONTENT above, because an empty View has no
        // content to wrap.
        line_pare.height = CommonUtil.dip2px(0.5f);
        View view_line = new View(context);
        view_line.setBackgroundColor(getResources().getColor(R.color.link_color_default));
        addView(view_line, line_pare);

    }


    public void setExpandViewListener(ExpandViewListener expandViewListener) {
        this.expandViewListener = expandViewListener;
    }

    @Override
    public void onClick(View v) {
        // toggleExpand runs before the listener call, so the listener receives the state after the
        // tap. The listener is optional.
        if (v == headerRelative) {
            toggleExpand();
            if(expandViewListener != null){
                expandViewListener.isExpand(isExpand());
            }
        }
    }

    private void toggleExpand(){
        if (isExpand()) {//收缩状态
            isExpand = false;
            // Each branch starts from the angle the previous animation ended at, so the arrow
            // turns back from where it stopped.
            rotateAnimation(90f, 0f);
        } else {//展开状态
            isExpand = true;
            rotateAnimation(0f, 90f);
        }
    }

    private void rotateAnimation(float fromDegrees, float toDegrees) {
        RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(200);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps the arrow at its end angle once the 200 ms run ends; without it the
        // image would jump back to 0 and both states would look alike.
        rotateAnimation.setFillAfter(true);
        iv_rotation.startAnimation(rotateAnimation);
    }

    private boolean isExpand() {
        return isExpand;
    }

    public interface ExpandViewListener{
        public void isExpand(boolean isExpand);
    }
}
