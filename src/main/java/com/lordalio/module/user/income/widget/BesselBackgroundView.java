/*
 * Fills the view with a solid color whose bottom edge is a downward-bulging quadratic curve.
 * setTranslation stores a scroll offset and triggers a redraw, and onDraw rebuilds the path from
 * that offset on every frame.
 */
package com.lordalio.module.user.income.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.col.shenqi.R;

/**
 * 收入页顶部背景：底边是一条贝塞尔弧线，随整体上移动画一起平移
 */
public class BesselBackgroundView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	private float translation;

	public BesselBackgroundView(Context context) {
		this(context, null);
	}

	public BesselBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.tangyuan_main_orange));
	}

	/** 弧线顶点随平移量下压，translation为0时弧线最平 */
	public void setTranslation(float translation) {
		this.translation = translation;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		// Curve depth grows with the offset's size but is capped at a quarter of the height: with
		// h=200, offset 0 gives 25, offset ±100 gives 50, and offset ±300 still gives 50.
		float curve = Math.min(h / 4f, Math.abs(translation) / 4f + h / 8f);
		path.reset();
		path.moveTo(0, 0);
		path.lineTo(w, 0);
		path.lineTo(w, h - curve);
		// A control point at h+curve puts the curve's midpoint exactly at y=h, so the arc always
		// touches the bottom while both ends rise to h-curve.
		path.quadTo(w / 2f, h + curve, 0, h - curve);
		path.close();
		canvas.drawPath(path, paint);
	}
}
