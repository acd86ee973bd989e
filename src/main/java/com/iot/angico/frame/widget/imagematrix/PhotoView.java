/*
 * Turns the ImageView into a pinch-and-drag viewer once enable() is called; before that, matrix
 * and detector are null and all touches go to ImageView. One Matrix is shared by fit(), the scale
 * listener and dragging. fit() resets it to a centred fit with scale 1, pinches post scales onto
 * it and drags post translations. fit() runs again whenever the picture or the view size changes.
 */
package com.iot.angico.frame.widget.imagematrix;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放图片: after enable(), the picture fits the view and can be pinched to zoom (1x to 4x) and
 * dragged.
 */
public class PhotoView extends ImageView {

    private boolean zoom;
    /**
     * Zoom relative to the fitted picture, held in [1, 4].
     */
    private float scale = 1;
    private float lastX, lastY;
    private Matrix matrix;
    private ScaleGestureDetector scaleDetector;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        zoom = true;
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the step so that scale × factor stays within 1–4, e.g. at scale 3 a raw
                // factor of 2 becomes 4/3, giving 4.
                float factor = Math.max(1 / scale, Math.min(detector.getScaleFactor(), 4 / scale));
                // Reaching the lower bound means zooming back to 1, so the picture is refitted and
                // re-centred instead of staying where drags left it.
                if (factor == 1 / scale) {
                    fit();
                    return true;
                }
                scale *= factor;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
        setScaleType(ScaleType.MATRIX);
        fit();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The guard is needed because ImageView may set a drawable during construction, before
        // enable() has created the matrix.
        if (zoom) {
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (zoom) {
            fit();
        }
    }

    private void fit() {
        Drawable drawable = getDrawable();
        // With no drawable, or before layout (width 0), there is nothing to fit; onSizeChanged
        // runs it again once the view has a size.
        if (drawable == null || getWidth() == 0) {
            return;
        }
        scale = 1;
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoom) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (scale > 1 && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                // Updated on every move, even without panning, so a drag after a pinch starts from
                // the current finger position instead of jumping.
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // While zoomed in, a drag moves the picture instead of turning the page.
        getParent().requestDisallowInterceptTouchEvent(scale > 1);
        return true;
    }
}
