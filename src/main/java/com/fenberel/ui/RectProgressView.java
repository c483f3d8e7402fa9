/*
 * Shows a looping loading indicator: a row of text glyphs that grows by one every 200 ms on a
 * background thread, then wraps back to a single glyph. The worker thread only advances the shared
 * progressCount and posts message 0. A Handler created on the thread that calls startThread turns
 * that message into invalidate(), and onDraw then draws progressCount + 1 glyphs. Construction
 * starts the worker after a 500 ms delay, stopThread freezes the row at full length, and
 * restartThread starts a new worker only after a stop.
 */
package com.fenberel.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenberel.thermotimer.MyApplication;
import com.fenberel.thermotimer.R;

import java.lang.ref.WeakReference;

/**
 * 加载动画
 * 
 */
public class RectProgressView extends ImageView {

	private Paint paint;
	private Handler myHandler;
	private Thread thread;
	/**
	 * Only the length, 14, is read; it sets how many glyph slots the row has and where the counter
	 * wraps.
	 */
	private int[] imgs = { R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red,
			R.drawable.icon_arrow_red, R.drawable.icon_arrow_red, };
	/**
	 * The worker thread writes this and drawing reads it, hence volatile; it is the index of the
	 * last glyph drawn, so 1 shows two glyphs.
	 */
	private volatile int progressCount = 1;
	private volatile boolean isRunning = true;

	public RectProgressView(Context context) {
		super(context);
		init();
	}

	public RectProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RectProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startThread();
			}
		}, 500);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawArrows(canvas);
	}

	private void drawArrows(Canvas canvas) {
		int x = getPaddingTop() - 10;
		for (int i = 0; i < imgs.length; i++) {

			// Glyphs 0 to progressCount are drawn, each 30 px right of the previous one; after
			// stopThread the count of 14 covers every slot.
			if(i<=progressCount){
				Paint arrowPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
				arrowPaint.setTextSize(MyApplication.getApplication().textSize);
				arrowPaint.setColor(getContext().getResources().getColor(R.color.color_1));
				canvas.drawText("\ufe65", x, 40, arrowPaint);
				x += 30;
			}
			
			
		}
	}

	/**
	 * isRunning false ends the worker loop after its current 200 ms sleep. The full count makes every
	 * glyph show.
	 */
	public void stopThread() {
		isRunning = false;
		progressCount = imgs.length;
	}
	
	public void restartThread() {
		// Prevents a second worker from starting while one is still running.
		if (!isRunning) {
			isRunning = true;
			progressCount = 1;
			startThread();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopThread();
	}

	@SuppressLint("HandlerLeak")
	private void startThread() {
		myHandler = new Handler() {

			private WeakReference<RectProgressView> obj;

			@SuppressLint("HandlerLeak")
			public Handler setData(RectProgressView instance) {
				obj = new WeakReference<RectProgressView>(instance);
				return this;
			}

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0 && obj.get() != null) {
					obj.get().invalidate();
				}
			}

		}.setData(this);

		 thread = new Thread() {

			private WeakReference<RectProgressView> obj;

			public Thread setData(RectProgressView instance) {
				obj = new WeakReference<RectProgressView>(instance);
				return this;
			}

			@Override
			public void run() {
				try {
					// A worker replaced by a newer start also ends here.
					while (obj.get() != null && isRunning && thread == this) {
						Thread.sleep(200);
						progressCount ++;

						// The count runs 2, 3 … 13, then 0, so the row restarts at a single glyph.
						progressCount = progressCount % imgs.length;
						myHandler.sendEmptyMessage(0);
					}
					
					// After a stop ends the loop, one last redraw shows the full row.
					if(!isRunning){
						progressCount = imgs.length;
						myHandler.sendEmptyMessage(0);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.setData(this);

		thread.start();
	}
}
