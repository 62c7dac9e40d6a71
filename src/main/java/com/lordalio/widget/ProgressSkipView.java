/*
 * A TextView labelled with the skip text that draws a white ring shrinking from a full circle to
 * nothing over the duration given to start. It redraws itself every 50 ms until the ring is gone;
 * it only draws, and takes no other action when time runs out.
 */
package com.lordalio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 闪屏页的“跳过”按钮，外圈的进度环在给定时长内走完一圈
 */
public class ProgressSkipView extends TextView {
	private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF ringRect = new RectF();
	private long startTime;
	private int duration;

	public ProgressSkipView(Context context) {
		this(context, null);
	}

	public ProgressSkipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("跳过");
		setGravity(Gravity.CENTER);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setColor(Color.WHITE);
		ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 开始倒计时，duration为毫秒
	 */
	public void start(int duration) {
		this.duration = duration;
		startTime = SystemClock.uptimeMillis();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before start, or with a duration of zero or less, only the text is drawn.
		if (duration <= 0) {
			return;
		}
		// For example, duration 3000 with 1500 ms elapsed gives progress 0.5 and a 180-degree arc;
		// progress is capped at 1.
		float progress = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration);
		float inset = ringPaint.getStrokeWidth();
		// Insetting by the stroke width keeps the ring from being clipped at the view's edges.
		ringRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// -90 starts the arc at the top, and the sweep is the part of the circle that remains.
		canvas.drawArc(ringRect, -90, 360 * (1 - progress), false, ringPaint);
		if (progress < 1f) {
			// The redraw schedules itself and stops once progress reaches 1.
			postInvalidateDelayed(50);
		}
	}
}
