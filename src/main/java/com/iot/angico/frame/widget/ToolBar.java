/*
 * A custom app toolbar that inflates a fixed layout into itself and exposes its left, center and
 * right slots through integer slot constants. Each setter passes a constant to getView, which maps
 * it to one of the cached child views, casts it and, for the text and logo setters, makes it
 * visible; an unknown constant maps to null and the call does nothing. Taps on the three
 * containers go through one listener class that dispatches to a single ToolBarClick callback,
 * which stays unset until setCustomClick is called. A center layout can also be inflated once and
 * then reached through the same constant scheme.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iot.angico.R;
import com.iot.angico.frame.util.StringUtil;

public class ToolBar extends Toolbar {

    /**
     * Slot selectors accepted by getView, with values 1 to 7; any other value selects no view.
     */
    public static final int LEFT_TEXT = 1;
    public static final int CENTER_TEXT = 2;
    public static final int RIGHT_TEXT = 3;
    public static final int LEFT_LOGO = 4;
    public static final int RIGHT_LOGO = 5;
    public static final int CENTER_LAYOUT = 6;
    public static final int LINK = 7;

    private Context context;
    private LayoutInflater inflater;

    private LinearLayout ll_left;
    private LinearLayout ll_right;
    private LinearLayout ll_center;

    private View v_link;

    private TextView tv_center_text;
    private TextView tv_left_text;
    private TextView tv_right_text;

    private ImageView iv_left_logo;
    private ImageView iv_right_logo;

    private ToolBarClick toolBarClick;

    /**
     * Root of the layout inflated by setCenterLayout; it is null until then, so CENTER_LAYOUT
     * selects nothing before that call.
     */
    private View view;

    public ToolBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * Inflates layout_toolbar as children of this toolbar and then caches its views; every setter
     * relies on these fields, so both constructors call this right after super.
     */
    private void initView() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_toolbar, this);

        ll_left = (LinearLayout) findViewById(R.id.ll_left);
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        ll_center = (LinearLayout) findViewById(R.id.ll_center);

        tv_center_text = (TextView) findViewById(R.id.tv_center_text);
        tv_left_text = (TextView) findViewById(R.id.tv_left_text);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);

        iv_left_logo = (ImageView) findViewById(R.id.iv_left_logo);
        iv_right_logo = (ImageView) findViewById(R.id.iv_right_logo);

        v_link = findViewById(R.id.v_link);

        // Each container gets its own listener instance; the instances hold no state and dispatch
        // by view id.
        ll_left.setOnClickListener(new BarClick());
        ll_right.setOnClickListener(new BarClick());
        ll_center.setOnClickListener(new BarClick());
    }

    /**
     * Inflates the given layout resource full-width into the center container only when that
     * container has no child views; otherwise the call does nothing, so the first inflated layout
     * stays.
     */
    public void setCenterLayout(int layout) {
        if (ll_center.getChildCount() == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view = LayoutInflater.from(context).inflate(layout, null);
            ll_center.addView(view, layoutParams);
        }
    }

    public View getCenterLayout() {
        return view == null ? null : view;
    }

    /**
     * View 的顺序
     *
     * @param view --- CENTER_TEXT 2
     *             --- LEFT_TEXT 1
     *             --- RIGHT_TEXT 3
     *             --- LEFT_LOGO 4
     *             --- RIGHT_LOGO 5
     * @param text
     */
    public void setText(int view, String text) {
        // Null or empty text leaves the slot's text and visibility unchanged.
        if (text == null || StringUtil.isEmptyString(text))
            return;
        // The slot must be one of the three text constants, because the result is cast to
        // TextView.
        TextView tv = (TextView) getView(view);
        if (tv != null) {
            tv.setText(text);
            setVisibility(view, View.VISIBLE);
        }
    }

    public void setText(int view, int text) {
        TextView tv = (TextView) getView(view);
        if (tv != null) {
            // text is a string resource id that is resolved before display; unlike the String
            // overload, there is no empty check here.
            tv.setText(getResources().getString(text));
            setVisibility(view, View.VISIBLE);
        }
    }

    /**
     * color is a color resource id, not an ARGB value; it is resolved through getResources.
     */
    public void setTextColor(int view, int color) {
        TextView tv = (TextView) getView(view);
        if (tv != null)
            tv.setTextColor(getResources().getColor(color));
    }

    /**
     * TextView.setTextSize(float) interprets size as scaled pixels.
     */
    public void setTextSize(int view, int size) {
        TextView tv = (TextView) getView(view);
        if (tv != null)
            tv.setTextSize(size);
    }

    /**
     * Drawables are placed around the text at their intrinsic size; pass null for a side that has
     * none.
     */
    public void setTextDrawable(int view, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        TextView tv = (TextView) getView(view);
        if (tv != null)
            tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    public void setTextDrawablePadding(int view, int pad) {
        TextView tv = (TextView) getView(view);
        if (tv != null)
            tv.setCompoundDrawablePadding(pad);
    }

    /**
     * drawable is a resource id; the slot must be LEFT_LOGO or RIGHT_LOGO because the result is
     * cast to ImageView, and the slot is made visible afterwards.
     */
    public void setLogo(int view, int drawable) {
        ImageView iv = (ImageView) getView(view);
        if (iv != null) {
            iv.setImageDrawable(getResources().getDrawable(drawable));
            setVisibility(view, View.VISIBLE);
        }
    }

    /**
     * Overloads the inherited single-argument setVisibility; this one changes only the selected
     * slot and ignores unknown constants.
     */
    public void setVisibility(int view, int visibility) {
        View v = getView(view);
        if (v != null) {
            v.setVisibility(visibility);
        }
    }

    private View getView(int view) {
        View v;
        switch (view) {
            case LEFT_TEXT:
                v = tv_left_text;
                break;

            case CENTER_TEXT:
                v = tv_center_text;
                break;
            case RIGHT_TEXT:
                v = tv_right_text;
                break;
            case LEFT_LOGO:
                v = iv_left_logo;
                break;
            case RIGHT_LOGO:
                v = iv_right_logo;
                break;
            case CENTER_LAYOUT:
                v = this.view;
                break;
            case LINK:
                v = v_link;
                break;
            default:
                v = null;
                break;
        }
        return v;
    }

    public void setCustomClick(ToolBarClick toolBarClick) {
        this.toolBarClick = toolBarClick;
    }

    class BarClick implements OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a registered callback, taps are ignored; ids other than the three containers
            // fall through the switch.
            if (toolBarClick != null)
                switch (v.getId()) {
                    case R.id.ll_right:
                        toolBarClick.right();
                        break;
                    case R.id.ll_left:
                        toolBarClick.left();
                        break;
                    case R.id.ll_center:
                        toolBarClick.center();
                        break;
                }
        }
    }

    /**
     * Callers must implement all three methods; an empty body is the way to ignore a side.
     */
    public interface ToolBarClick {
        void left();

        void right();

        void center();
    }

}
