/*
 * Draws a radar face (three rings, a sweep line and a filled hub) and animates the sweep by
 * reposting one Runnable on the view's message queue every 40 ms. The stop and start flags are
 * shared between the public controls and that Runnable: stop ends the loop at its next run, and
 * start picks the step size. Nothing moves until post() is called.
 */
package com.iot.angico.frame.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 雷达扫描: rings with a turning sweep line. post() starts the sweep, setStart(true) turns it
 * faster (opening a door), setStop(true) ends it; removeCallbacks() drops the pending frame. It is
 * drawn in the theme colour when enabled and in grey when not.
 */
public class RadarScanView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean start;
    private boolean stop = true;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!stop) {
                // Step per 40 ms frame: 4° gives a full turn in 90 frames (3.6 s), 12° gives one
                // in 30 frames (1.2 s).
                angle = (angle + (start ? 12 : 4)) % 360;
                invalidate();
                postDelayed(this, 40);
            }
        }
    };

    public RadarScanView(Context context) {
        super(context);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void post() {
        stop = false;
        // Dropping any queued frame first keeps a single loop, so repeated calls do not stack
        // loops and multiply the speed.
        removeCallbacks();
        post(frame);
    }

    public void setStart(boolean start) {
        this.start = start;
        if (start) {
            post();
        }
    }

    public void setStop(boolean stop) {
        // Stopping also resets start, so the next post() resumes at the slow step; setStop(false)
        // alone does not restart the loop.
        this.stop = stop;
        if (stop) {
            start = false;
        }
    }

    public void removeCallbacks() {
        removeCallbacks(frame);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 2 px margin keeps the 3 px stroke from being clipped at the edge, e.g. a 200×100
        // view gives centre (100, 50) and r = 48.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        paint.setColor(isEnabled() ? Color.rgb(255, 90, 95) : Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3, paint);
        }
        double rad = Math.toRadians(angle);
        canvas.drawLine(cx, cy, cx + (float) (r * Math.cos(rad)), cy + (float) (r * Math.sin(rad)), paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(cx, cy, r / 6, paint);
    }
}
