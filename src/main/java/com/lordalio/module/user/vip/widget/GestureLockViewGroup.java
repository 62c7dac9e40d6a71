/*
 * A single view that draws a 3x3 grid of dots and records a gesture as the ordered list of dot
 * indexes touched, each at most once. A down event clears the old gesture and moves append newly
 * hit dots. An up event compares the list with the answer and reports the outcome to the listener,
 * and a failed gesture is drawn in red. resetAfter and setGesturePath clear or replace the shown
 * gesture from outside.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码盘：点的编号从左上0到右下8。手指抬起时与答案比较并回调结果
 */
public class GestureLockViewGroup extends View {

	public interface GestureLockListener {
		void onGestureStart();

		/** 每经过一个新点回调一次 */
		void onGesturePoint(int index);

		void onGestureResult(boolean success);
	}

	private static final int COLOR_NORMAL = 0xFFCCCCCC;
	private static final int COLOR_SELECTED = 0xFFFF8C00;
	private static final int COLOR_WRONG = 0xFFE53935;

	private GestureLockListener listener;
	private int[] answer = new int[0];
	private final List<Integer> path = new ArrayList<Integer>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float cellSize;
	/**
	 * -1 means no finger is down, which suppresses the trailing line to the finger.
	 */
	private float touchX = -1, touchY = -1;
	private boolean wrong;
	/**
	 * Posted by resetAfter. Down events and setGesturePath cancel it so a pending reset cannot
	 * wipe a newer gesture.
	 */
	private final Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			path.clear();
			wrong = false;
			invalidate();
		}
	};

	public GestureLockViewGroup(Context context) {
		this(context, null);
	}

	public GestureLockViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnGestureLockViewListener(GestureLockListener listener) {
		this.listener = listener;
	}

	public void setAnswer(int[] answer) {
		this.answer = answer == null ? new int[0] : answer;
	}

	/** 显示一条手势路径，null清空 */
	public void setGesturePath(List<Integer> gesture) {
		removeCallbacks(resetRunnable);
		path.clear();
		wrong = false;
		if (gesture != null) {
			path.addAll(gesture);
		}
		invalidate();
	}

	public void resetAfter(long delayMillis) {
		removeCallbacks(resetRunnable);
		postDelayed(resetRunnable, delayMillis);
	}

	private float centerX(int index) {
		// Index 5 is column 2, row 1: x is left padding plus 2.5 cells, and y is top padding plus
		// 1.5 cells.
		return getPaddingLeft() + cellSize * (index % 3 + 0.5f);
	}

	private float centerY(int index) {
		return getPaddingTop() + cellSize * (index / 3 + 0.5f);
	}

	private int hitPoint(float x, float y) {
		// The hit radius is 0.35 cell while dots are drawn at 0.3 cell, so with a 100px cell a
		// touch within 35px of the center catches a 30px dot.
		float radius = cellSize * 0.35f;
		for (int i = 0; i < 9; i++) {
			float dx = x - centerX(i), dy = y - centerY(i);
			if (dx * dx + dy * dy <= radius * radius) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Cells are square and sized from the smaller content dimension, so the grid is anchored
		// at the top-left padding.
		cellSize = Math.min(w - getPaddingLeft() - getPaddingRight(), h - getPaddingTop() - getPaddingBottom()) / 3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While disabled, the view ignores touches.
		if (!isEnabled()) {
			return false;
		}
		touchX = event.getX();
		touchY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(resetRunnable);
			path.clear();
			wrong = false;
			if (listener != null) {
				listener.onGestureStart();
			}
		// There is no break above, so a down event also runs this case and records the dot under
		// the first touch at once.
		case MotionEvent.ACTION_MOVE:
			int index = hitPoint(touchX, touchY);
			if (index >= 0 && !path.contains(index)) {
				path.add(index);
				if (listener != null) {
					listener.onGesturePoint(index);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			touchX = touchY = -1;
			// Lifting without touching any dot reports nothing.
			if (!path.isEmpty()) {
				// Success needs the same length and the same index at every position, with each
				// Integer unboxed before comparing. With no answer set, any non-empty gesture
				// fails.
				boolean success = path.size() == answer.length;
				for (int i = 0; success && i < answer.length; i++) {
					success = path.get(i) == answer[i];
				}
				wrong = !success;
				if (listener != null) {
					listener.onGestureResult(success);
				}
			}
			break;
		}
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineColor = wrong ? COLOR_WRONG : COLOR_SELECTED;
		// Stroke width scales with the cell but never drops below 2px.
		paint.setStrokeWidth(Math.max(2f, cellSize / 30));
		for (int i = 0; i < 9; i++) {
			boolean selected = path.contains(i);
			paint.setStyle(selected ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(selected ? lineColor : COLOR_NORMAL);
			canvas.drawCircle(centerX(i), centerY(i), cellSize * 0.3f, paint);
		}
		paint.setColor(lineColor);
		for (int i = 1; i < path.size(); i++) {
			canvas.drawLine(centerX(path.get(i - 1)), centerY(path.get(i - 1)), centerX(path.get(i)), centerY(path.get(i)), paint);
		}
		if (!path.isEmpty() && touchX >= 0) {
			int last = path.get(path.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
		}
		paint.setColor(Color.TRANSPARENT);
	}
}
