/*
 * Draws a prize-wheel background with a pointer bitmap that a background thread turns in 6-degree
 * steps. The thread starts in the constructor and loops until a detach clears spinThread. It reads
 * the isRunning and isStart flags set by the caller, advances Angel and posts redraws, and onDraw
 * turns the pointer around its own center. Callers set the target with setPlace, call
 * setRunning(true) and setStart(true) to spin fast, then setStart(false) to let it slow down. When
 * Angel hits the target the thread stops and passes the prize text to DrawEndCallback.
 */
package com.iot.angico.frame.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.iot.angico.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class LotteryView extends View implements Runnable {
    private Bitmap bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lottery_bg),
            pointerBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lottery);// 背景图片和指针图片
    /**
     * Gates all movement in run; run clears it when the pointer lands.
     */
    private boolean isRunning = false; // 线程启动的标志
    private boolean isStart = false;// 开始没按下去的标志
    private float Angel = 0; // 图片旋转的角度（风车）
    private Matrix matrix;
    private volatile Thread spinThread;
    private int mWidth;// 背景宽度的一半
    private int mHeight;// 背景高度的一半
    private DrawEndCallback drawEndCallback;
    private View btn_start;
    /**
     * Sleep per step in milliseconds during the slow-down; it grows by one each step and goes back
     * to 50 after each landing.
     */
    private long deceleration = 50;// 图片减速时所用时间
    /**
     * Target angle for the pointer. Every value setPlace assigns is a multiple of 6, which run
     * needs because Angel moves in 6-degree steps and lands only on an exact match.
     */
    private int maxAngel = 0;// 最大一个角度
    private String[] prizeText = getResources().getStringArray(R.array.prize_text);
    private int smallStep = 6; //小步数
    /**
     * These two must be declared before prizePlace, because field initializers run in order and
     * getPrizePlace reads them; e.g. getPrizePlace(1, 3) = 30 + 18 = 48 and getPrizePlace(12, 0) =
     * 360.
     */
    private int bigStep = 30; //大步数
    // 各奖品格子在转盘上的角度
    private int prizePlace[] = {
            getPrizePlace(12, 0),
            getPrizePlace(0, 4),
            getPrizePlace(1, 3),
            getPrizePlace(2, 2),
            getPrizePlace(3, 1),
            getPrizePlace(4, 0),
            getPrizePlace(4, 4),
            getPrizePlace(5, 2),
            getPrizePlace(6, 0),
            getPrizePlace(6, 4),
            getPrizePlace(7, 3),
            getPrizePlace(8, 2),
            getPrizePlace(9, 1),
            getPrizePlace(10, 0),
            getPrizePlace(10, 4),
            getPrizePlace(11, 3)
    };
    /**
     * Multiples of 6 from 6 to 354 that are not prize angles: 59 candidates minus the 15 prize
     * angles in that range (360 lies outside it) leaves 44 entries. Each constructor fills it, and
     * selectInt draws from it.
     */
    private ArrayList<Integer> dataList = new ArrayList<>();
    private int prizeType;//奖品类型

    public LotteryView(Context context) {
        super(context);
        // prizeMap serves only as a set of the prize angles, keyed by their text form. The loop
        // below keeps an index when it is a multiple of 6 and not a key. The other constructors
        // repeat the same steps.
        HashMap<String, Integer> prizeMap = new HashMap<>();
        for (int i = 0; i < prizePlace.length; i++) {
            prizeMap.put(String.valueOf(prizePlace[i]), prizePlace[i]);
        }

        for (int index = 1; index < 360; index++) {
            String key = String.valueOf(index);
            if (!prizeMap.containsKey(key) && index % smallStep == 0) {
                dataList.add(index);
            }
        }
        init();
    }

    public LotteryView(Context context, AttributeSet attrs) {
        super(context, attrs);

        HashMap<String, Integer> prizeMap = new HashMap<>();
        for (int i = 0; i < prizePlace.length; i++) {
            prizeMap.put(String.valueOf(prizePlace[i]), prizePlace[i]);
        }

        for (int index = 1; index < 360; index++) {
            String key = String.valueOf(index);
            if (!prizeMap.containsKey(key) && index % smallStep == 0) {
                dataList.add(index);
            }
        }
        init();
    }

    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        HashMap<String, Integer> prizeMap = new HashMap<>();
        for (int i = 0; i < prizePlace.length; i++) {
            prizeMap.put(String.valueOf(prizePlace[i]), prizePlace[i]);
        }

        for (int index = 1; index < 360; index++) {
            String key = String.valueOf(index);
            if (!prizeMap.containsKey(key) && index % smallStep == 0) {
                dataList.add(index);
            }
        }
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LotteryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        HashMap<String, Integer> prizeMap = new HashMap<>();
        for (int i = 0; i < prizePlace.length; i++) {
            prizeMap.put(String.valueOf(prizePlace[i]), prizePlace[i]);
        }

        for (int index = 1; index < 360; index++) {
            String key = String.valueOf(index);
            if (!prizeMap.containsKey(key) && index % smallStep == 0) {
                dataList.add(index);
            }
        }
        init();
    }

    /**
     * Converts a slot position to degrees as bigStepCount * 30 + smallStepCount * 6; e.g. (7, 3)
     * gives 210 + 18 = 228.
     */
    private int getPrizePlace(int bigStepCount, int smallStepCount) {
        return bigStep * bigStepCount + smallStep * smallStepCount;
    }

    private void init() {
        // Each constructor starts its own thread running run(). The thread polls the flags
        // every millisecond until the view is detached from its window.
        spinThread = new Thread(this);
        spinThread.start();


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor has already started a thread, so the first attach finds the field set. A
        // new thread starts only after a detach has cleared it.
        if (spinThread == null) {
            spinThread = new Thread(this);
            spinThread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing spinThread first makes the loop condition in run false for the old thread, and
        // the interrupt wakes it from any sleep so it exits. The field is volatile, so the worker
        // sees the cleared value.
        Thread thread = spinThread;
        spinThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDetachedFromWindow();
    }

    /**
     * matrix is created in onMeasure, so this needs at least one measure pass first. onDraw resets
     * and rebuilds the matrix on each frame anyway.
     */
    public void reset() {
        matrix.reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: the view is always exactly the size of the background
        // bitmap, and mWidth and mHeight hold its center.
        matrix = new Matrix();
        mWidth = bgBitmap.getWidth() / 2;
        mHeight = bgBitmap.getHeight() / 2;

        setMeasuredDimension(bgBitmap.getWidth(), bgBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawColor(0xfff15352);
        // 画背景
        canvas.drawBitmap(this.bgBitmap, 0, 0, new Paint());
        canvas.drawColor(Color.TRANSPARENT);
        matrix.reset();
        Paint mpaint = new Paint();
        mpaint.setAntiAlias(true);
        mpaint.setFilterBitmap(true);
        // The translation places the pointer so its center sits on the background center;
        // preRotate then turns it by Angel around the pointer's own center. E.g. a 400x400
        // background and a 100x100 pointer give an offset of (150, 150) and a pivot of (200, 200)
        // on the canvas.
        matrix.setTranslate(mWidth - pointerBitmap.getWidth() / 2,
                mHeight - pointerBitmap.getHeight() / 2);

        matrix.preRotate(Angel, pointerBitmap.getWidth() / 2,
                pointerBitmap.getHeight() / 2);
        canvas.drawBitmap(pointerBitmap, matrix, mpaint);

        super.onDraw(canvas);
    }

    @Override
    public void run() {
        // The outer loop restarts the inner one after an InterruptedException from the 1 ms sleep.
        // Both loops end once spinThread no longer refers to this thread.
        while (Thread.currentThread() == spinThread) {
            try {
                while (Thread.currentThread() == spinThread) {
                    if (isRunning()) {
                        if (isStart()) { //快速转动
                            try {
                                // Wraparound: from 354 the next step gives 360, and from 360 Angel
                                // resets to 0 and adds 6. After the first turn Angel runs 6..360
                                // and 0 is never tested, which is why the 360 target from
                                // getPrizePlace(12, 0) can be reached.
                                if (Angel < 360)
                                    setRotate_degree(Angel += smallStep);
                                else {
                                    Angel = 0;
                                    setRotate_degree(Angel += smallStep);
                                }
                                postInvalidate();

                                // Fast phase: about 6 degrees per 5 ms, plus the 1 ms poll.
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else { //没有在转圈，或者转圈完成后
                            // Landing is an exact float match against an int target, which works
                            // because Angel only takes multiples of 6. If Angel already equals the
                            // target when isStart is cleared, it lands at once with no slow-down.
                            if (Angel == getMaxAngel()) {
                                setRunning(false);
                                deceleration = 50L;
                                Angel = 0;
                                if(drawEndCallback != null){
                                    // prizeType here is the 1-based slot index stored by setPlace,
                                    // so it selects the matching prize_text entry. The callback
                                    // runs on the spin thread, not the UI thread.
                                    drawEndCallback.onDrawEnd(prizeText[prizeType-1]);
                                }
                            } else {
                                try {
                                    if (Angel < 360)
                                        setRotate_degree(Angel += smallStep);
                                    else {
                                        Angel = 0;
                                        setRotate_degree(Angel += smallStep);
                                    }
                                    postInvalidate();
                                    // Each slow step waits one millisecond longer than the last.
                                    // E.g. with Angel at 300 and target 24, it takes 14 steps
                                    // (306..360, then 6..24) that sleep 50 through 63 ms.
                                    Thread.sleep(deceleration++); //旋转过程 暂停时间Xms，这个值表示旋转递增减速时间，越大，减速越快
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }
                    Thread.sleep(1); // 暂停1毫秒
                }

            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPlace(int prizeType) {
        // Values up to 16 are mapped to a wheel slot and land on that slot's angle; e.g. 5 maps to
        // slot 15, so the target is prizePlace[14] = 324. Larger values keep the raw type and land
        // on a random non-prize angle.
        if (prizeType <= 16) {
            this.prizeType = getPrizeType(prizeType);
            maxAngel = prizePlace[this.prizeType - 1]; //到达指定幸运格子
        } else {
            this.prizeType = prizeType;
            maxAngel = selectInt(); //到达随机格子
        }
    }

    /**
     * Maps the type to a 1-based wheel slot, whose angle is prizePlace[slot - 1]. Values not
     * listed give 0.
     */
    private int getPrizeType(int type) {
        int type_ret;
        switch (type) {
            case 16:
                type_ret = 1;
                break;
            case 1:
                type_ret = 2;
                break;
            case 2:
                type_ret = 3;
                break;
            case 3:
                type_ret = 4;
                break;
            case 4:
                type_ret = 5;
                break;
            case 5:
                type_ret = 15;
                break;
            case 6:
                type_ret = 12;
                break;
            case 7:
                type_ret = 11;
                break;
            case 8:
                type_ret = 13;
                break;
            case 9:
                type_ret = 6;
                break;
            case 10:
                type_ret = 7;
                break;
            case 11:
                type_ret = 8;
                break;
            case 12:
                type_ret = 9;
                break;
            case 13:
                type_ret = 10;
                break;
            case 14:
                type_ret = 14;
                break;
            case 15:
                type_ret = 16;
                break;
            default:
                type_ret = 0;
                break;
        }

        return type_ret;


    }

    /**
     * Picks evenly among the 44 angles in dataList, using a new Random on each call.
     */
    public int selectInt() {//幸运格子里，不包含的
        Random ran = new Random();
        int index = ran.nextInt(dataList.size());
        return dataList.get(index);
    }

    private boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean isRunning) {
        this.isRunning = isRunning;
    }

    private boolean isStart() {
        return isStart;
    }

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    private void setRotate_degree(float angel2) {

        this.Angel = angel2;
    }

    private int getMaxAngel() {
        return maxAngel;
    }

    public void addButton(Button btn_start) {
        this.btn_start = btn_start;
    }

    public interface DrawEndCallback {

        public void onDrawEnd(String prize);
    }

    public void setDrawEndCallback(DrawEndCallback drawEndCallback) {
        this.drawEndCallback = drawEndCallback;
    }
}
