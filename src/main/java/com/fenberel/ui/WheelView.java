package com.fenberel.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenberel.ui.adapter.NumericWheelAdapter;

/**
 * A vertical wheel of the adapter's items. The centre item is drawn big and dark with the label
 * beside it, two lighter neighbours above and below. Dragging up by one item height selects the
 * next item, dragging down the previous one.
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	// Item height used before layout gives the view a height.
	private static final int DEFAULT_ITEM_HEIGHT = 40;

	private NumericWheelAdapter adapter;
	private String label;
	private boolean isCyclic;
	private int currentItem;
	// Touch y where the current step began, and how far the finger has moved since.
	private float lastY;
	private float offset;
	private Paint centerPaint, itemPaint, labelPaint;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextAlign(Paint.Align.CENTER);
		itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setColor(Color.BLACK);
	}

	/**
	 * Keeps the current index, wrapped or clamped into the new adapter's range.
	 */
	public void setAdapter(NumericWheelAdapter adapter) {
		this.adapter = adapter;
		setCurrentItem(currentItem);
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	/**
	 * Cyclic wheels wrap past either end; the others stop at the first and last item.
	 */
	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * With 60 items, -1 becomes 59 on a cyclic wheel and 0 otherwise.
	 */
	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			currentItem = 0;
		} else if (isCyclic) {
			currentItem = ((index % count) + count) % count;
		} else {
			currentItem = Math.max(0, Math.min(count - 1, index));
		}
		invalidate();
	}

	private int getItemHeight() {
		int h = getHeight() / VISIBLE_ITEMS;
		return h > 0 ? h : DEFAULT_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(VISIBLE_ITEMS * DEFAULT_ITEM_HEIGHT, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			offset = 0;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return true;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			int itemHeight = getItemHeight();
			// Positive when the finger moved up: whole item heights advance the wheel.
			int steps = (int) ((lastY - event.getY()) / itemHeight);
			if (steps != 0) {
				lastY -= steps * itemHeight;
				setCurrentItem(currentItem + steps);
			}
			offset = event.getAction() == MotionEvent.ACTION_MOVE ? event.getY() - lastY : 0;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = VISIBLE_ITEMS * itemHeight / 2f + offset;
		centerPaint.setTextSize(itemHeight * 0.6f);
		itemPaint.setTextSize(itemHeight * 0.45f);
		labelPaint.setTextSize(itemHeight * 0.35f);
		int count = adapter.getItemsCount();
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			int index = currentItem + i;
			if (isCyclic) {
				index = ((index % count) + count) % count;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			Paint paint = i == 0 ? centerPaint : itemPaint;
			float baseline = centerY + i * itemHeight - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(text, centerX, baseline, paint);
			if (i == 0 && label != null) {
				canvas.drawText(label, centerX + paint.measureText(text) / 2 + itemHeight * 0.15f, baseline, labelPaint);
			}
		}
	}
}
