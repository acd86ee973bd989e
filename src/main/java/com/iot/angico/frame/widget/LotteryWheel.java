/*
 * Draws a spinning wheel whose slices come from list, each a MyGift holding an icon and gift text,
 * over a stretched background with an arrow bitmap in the center. A finger-up starts an endless
 * ObjectAnimator that sweeps startAngle from 0 to 360 every 500 ms and redraws. The next finger-up
 * cancels it and reports the gift in the slice under the 12 o'clock position to the
 * SelectListener, or shows it in a Toast when none is set. onDraw also records each slice's
 * current angles, which the touch handler reads.
 */
package com.iot.angico.frame.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.iot.angico.R;

import java.util.ArrayList;

public class LotteryWheel extends View{

	private static final int ITEM_COLOR_ONE=0xffffd570;
	private static final int ITEM_COLOR_TWO=0xffffeb8c;
	
	/**
	 * Per-slice data. drawItem overwrites startAngle and endAngle on every draw, so they describe
	 * the last frame drawn.
	 */
	class MyGift{
		public Bitmap bmp;
		public int startAngle;
		public int endAngle;
		public String giftstrs;
		
	}
	
	private int[] mImgs;
	private Paint paint;
	private int suggestW = 200,suggestH = 200;
	ArrayList<MyGift> list = new ArrayList<MyGift>();
	/**
	 * Each slice spans 36 degrees, so ten slices fill the circle and any further slices would
	 * overlap them.
	 */
	int sweepAngle = 36;
	
	private int length = 360 / sweepAngle;
	public LotteryWheel(Context context) {
		super(context);
		this. init();
	}

	public LotteryWheel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this. init();
	}

	public LotteryWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this. init();

	}

	public Handler handler =  new Handler();
	public int screenW = 0;
	public int screenH = 0;
	/**
	 * Rotation offset in degrees added to every slice; the animator overwrites it on each frame.
	 */
	public int startAngle = 50;
	/**
	 * Inset in pixels between the view edge and the ring of slices.
	 */
	public int distanceR = 50;
	/**
	 * 背景
	 * 
	 */
    public Bitmap bgBitmap;
    /**
	 * 箭头
	 * 
	 */
    public Bitmap centerBitmap;

	public boolean bRunning = false;
	public ObjectAnimator animator;
	SelectListener listener = null;

	@SuppressLint("NewApi")
	public void init() {
		paint = new Paint();
		paint.setAntiAlias(true);// 设置画笔为抗锯齿
		paint.setStyle(Paint.Style.FILL); // 填满
		paint.setColor(Color.YELLOW); // 设置颜色
		paint.setStrokeWidth(3);
		bgBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lottery_bg);
		centerBitmap =  BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lottery);
		// 创建值动画
		animator = ObjectAnimator.ofInt(new Object(), "nimi", 0, 360);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator arg0) {
				// 改变转盘的旋转角度，并通知onDraw()重绘
				startAngle = (Integer) arg0.getAnimatedValue();
				invalidate();
			}
		});
		// 设置变化速率
		animator.setInterpolator(new LinearInterpolator());
		animator.setDuration(500);// 设置旋转速度
		animator.setRepeatMode(ValueAnimator.RESTART);// 设置重复模式
		animator.setRepeatCount(ValueAnimator.INFINITE); // 设置重复次数

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));

	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact size the view asks for 200 px plus padding, capped by an AT_MOST
			// size; e.g. AT_MOST 150 with no padding gives 150, and UNSPECIFIED gives 200.
			result = suggestW + getPaddingLeft() + getPaddingRight();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = 0;
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			result = suggestH + getPaddingTop() + getPaddingBottom();
			
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	     switch (event.getAction())
		    {
	         case MotionEvent.ACTION_DOWN:
	             break;
	         case MotionEvent.ACTION_UP:
	            // ACTION_DOWN does nothing, and each ACTION_UP toggles between spinning and
	            // stopped. Returning true for every event keeps the rest of the gesture coming to
	            // this view.
	            if(bRunning){
	            	bRunning = false;
		            animator.cancel();
		            // The check uses endAngle from the last onDraw. E.g. with startAngle 50, slice
		            // 6 spans 266..302, and 302 % 360 = 302 lies in 271..306, so slice 6 is
		            // reported.
		            for(int i = 0 ; i < list.size() ; i++){
		            	// Canvas angles run clockwise from the 3 o'clock position, so 12 o'clock is
		            	// 270 and the slice under it ends in 271..270 + sweepAngle. Only the first
		            	// matching slice is reported. If none matches, nothing happens.
		            	if(list.get(i).endAngle % 360 > 270 && list.get(i).endAngle %360 <= 270 + sweepAngle){
		            		if(listener != null) listener.onSelect(list.get(i).giftstrs);
		            		else  Toast.makeText(getContext(), list.get(i).giftstrs, Toast.LENGTH_SHORT).show();
		            		break;
		            	}
		            }
	            }else{
	            	bRunning = true;
	            	animator.start();
	            }
	             break;
		    }
	     return true;
	}
	
	public void setOnSelectListener(SelectListener listener){
		this.listener = listener;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		screenW =  getMeasuredWidth();
		screenH =  getMeasuredHeight();
		int centerx = screenW / 2;
		int centery = screenH / 2;
		// Icons sit on a circle whose radius is one third of the view height, around the center.
		float dis = screenH / 3.0f;
		paint.setStyle(Paint.Style.FILL);
		RectF dst =  new RectF(0,0,screenW,screenH);
		RectF f = new RectF(distanceR, distanceR, screenW-distanceR, screenH-distanceR);

		canvas.drawBitmap(bgBitmap, null, dst, paint);
		for (int i = 0; i < list.size(); i++) {
			if(i % 2 == 0){
				drawItem(canvas, f, centerx, centery, dis, ITEM_COLOR_ONE, list.get(i), i);
			}else
				drawItem(canvas, f, centerx, centery, dis, ITEM_COLOR_TWO, list.get(i), i);
		}
		canvas.drawBitmap(centerBitmap,
				centerx - centerBitmap.getWidth() / 2,
				centery - centerBitmap.getHeight() / 2, paint);
	}

	private void drawItem(Canvas canvas, RectF f, int centerx, int centery, float dis, int colorItem, MyGift myGift, int num) {
		paint.setColor(colorItem);
		canvas.drawArc(f, startAngle + sweepAngle * num, sweepAngle, true,
				paint);
		// The icon is centered on the slice's middle angle, and sweepAngle / 2 is integer
		// division, giving 18. For a 400x400 view with startAngle 50, slice 0 sits at 68 degrees,
		// about (249, 323) before half the icon size is subtracted.
		double angleBmp = Math.toRadians(startAngle + sweepAngle / 2 + sweepAngle * num);
		int bmpx = (int) (centerx + dis * Math.cos(angleBmp))
				- myGift.bmp.getWidth() / 2;
		int bmpy = (int) (centery + dis * Math.sin(angleBmp))
				- myGift.bmp.getHeight() / 2;
		canvas.drawBitmap(myGift.bmp,bmpx,bmpy,
				paint); 
		// The stored angles are not reduced mod 360; the touch handler applies % 360 when it
		// compares them.
		myGift.startAngle =  startAngle + sweepAngle * num;
		myGift.endAngle = myGift.startAngle +  sweepAngle; 
	}
	
	public interface SelectListener{
		public void onSelect(String gift);
	}
}
