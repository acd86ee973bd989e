/*
 * Passes the context and orientation straight to the support library's DividerItemDecoration,
 * which draws the theme's list divider between items.
 */
package com.iot.angico.frame.util;

import android.content.Context;

/**
 * 列表分割线：orientation 0 横向、1 纵向（同 LinearLayoutManager），用主题的 listDivider 画线
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
