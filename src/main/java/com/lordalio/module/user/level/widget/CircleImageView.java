/*
 * Draws the image clipped to the largest circle centered in the view, then strokes a ring on top.
 * The ring's color is fully transparent until setBorderColorResource sets a color resource.
 */
package com.lordalio.module.user.level.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：按控件中心裁成圆形，并画一圈边框
 */
public class CircleImageView extends ImageView {

	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path clipPath = new Path();
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Two density-independent pixels, truncated to whole pixels: density 1.5 gives 3, density
		// 3.0 gives 6.
		borderWidth = (int) (2 * context.getResources().getDisplayMetrics().density);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(0x00000000);
	}

	public void setBorderColorResource(int colorRes) {
		borderPaint.setColor(getResources().getColor(colorRes));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		clipPath.reset();
		clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// The clip is saved and restored around the image only, so the ring drawn afterwards is
		// not cut by it.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
		// A stroke is centered on its path, so pulling the radius in by half the width keeps the
		// whole ring inside the circle.
		canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
	}
}
