package com.iot.angico.frame.adapter.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iot.angico.R;

/**
 * Wheel adapter whose items are text rows; subclasses give the count and the text of each item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

    protected Context context;
    /**
     * Layout of the empty rows before the first and after the last item; -1 is a blank text row.
     */
    private int emptyItemResource = -1;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public void setEmptyItemResource(int emptyItemResource) {
        this.emptyItemResource = emptyItemResource;
    }

    /**
     * Gets the text of the item at index.
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        // A cached view that is not a TextView, such as an inflated empty row, is not reused; a
        // new text row is made.
        TextView view = cachedView instanceof TextView ? (TextView) cachedView : newTextView();
        view.setText(getItemText(index));
        return view;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        // With a layout set, every empty row is inflated afresh and the cached view is not used.
        if (emptyItemResource != -1) {
            return LayoutInflater.from(context).inflate(emptyItemResource, parent, false);
        }
        // Without a layout, the cached view is reused as it comes.
        return cachedView != null ? cachedView : newTextView();
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // The float overload takes sp, so this text scales with the user's font size.
        view.setTextSize(16);
        view.setTextColor(context.getResources().getColor(R.color.text_color_default));
        return view;
    }

    /**
     * The items of these adapters never change once made, so no observer is ever told.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
