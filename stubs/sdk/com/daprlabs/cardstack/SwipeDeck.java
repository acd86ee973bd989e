/*
 * Stand-in for the SwipeDeck card stack (com.daprlabs.cardstack), which no registry serves: a
 * small working deck written from the app's calls. It shows the adapter's cards one on top of the
 * other; dragging the top card past a third of the width, or swipeTopCardLeft/Right, throws it out
 * to that side and tells the callback its position; when the last card is gone it calls
 * cardsDepleted. A tap is left to the card's own click listener.
 */
package com.daprlabs.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class SwipeDeck extends FrameLayout {

    private Adapter adapter;
    private SwipeEventCallback eventCallback;
    /**
     * Position of the card on top.
     */
    private int top;
    private float downX;
    private boolean dragging;
    private int slop;
    /**
     * Cards thrown out and still flying off, above the top card until their animation ends.
     */
    private int leaving;

    public SwipeDeck(Context context) {
        this(context, null);
    }

    public SwipeDeck(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHardwareAccelerationEnabled(boolean enabled) {
        setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        top = 0;
        leaving = 0;
        removeAllViews();
        // The next card goes under the top one, so at most two are built at a time.
        for (int i = 0; i < 2 && i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this), 0);
        }
    }

    public void setEventCallback(SwipeEventCallback eventCallback) {
        this.eventCallback = eventCallback;
    }

    public void swipeTopCardLeft(int duration) {
        throwTopCard(false, duration);
    }

    public void swipeTopCardRight(int duration) {
        throwTopCard(true, duration);
    }

    private View topCard() {
        return getChildCount() - leaving == 0 ? null : getChildAt(getChildCount() - 1 - leaving);
    }

    private void throwTopCard(final boolean right, int duration) {
        final View card = topCard();
        if (card == null) {
            return;
        }
        final int position = top++;
        leaving++;
        card.animate().translationX(right ? getWidth() * 1.5f : -getWidth() * 1.5f).setDuration(duration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (card.getParent() == SwipeDeck.this) {
                            leaving--;
                            removeView(card);
                        }
                    }
                }).start();
        if (top + 1 < adapter.getCount()) {
            addView(adapter.getView(top + 1, null, this), 0);
        }
        if (eventCallback != null) {
            if (right) {
                eventCallback.cardSwipedRight(position);
            } else {
                eventCallback.cardSwipedLeft(position);
            }
            if (top >= adapter.getCount()) {
                eventCallback.cardsDepleted();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = false;
                if (eventCallback != null) {
                    eventCallback.cardActionDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragging = Math.abs(ev.getX() - downX) > slop;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = topCard();
        if (card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                card.setTranslationX(dx);
                card.setRotation(dx / getWidth() * 20);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (eventCallback != null) {
                    eventCallback.cardActionUp();
                }
                if (Math.abs(dx) > getWidth() / 3f) {
                    throwTopCard(dx > 0, 180);
                } else {
                    card.setTranslationX(0);
                    card.setRotation(0);
                }
                break;
        }
        return true;
    }

    public interface SwipeEventCallback {
        void cardSwipedLeft(int position);

        void cardSwipedRight(int position);

        void cardsDepleted();

        void cardActionDown();

        void cardActionUp();
    }
}
