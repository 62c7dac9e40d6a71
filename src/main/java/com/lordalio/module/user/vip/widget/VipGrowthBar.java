/*
 * Draws a rounded track with a filled part proportional to growth within the current level range,
 * the two level labels above its ends, and the current value below the fill's end. Values are
 * shown divided by ten, and the fill color depends on whether vipType is VIP_SVIP. setGrowthData
 * stores all the values, sets a matching content description and redraws.
 */
package com.lordalio.module.user.vip.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.col.shenqi.R;
import com.lordalio.content.manager.AccountManager;

/**
 * 会员成长条：当前等级区间的起止成长值和已有成长值（显示值为成长值的十分之一）
 */
public class VipGrowthBar extends View {
	private int start, end, growth;
	private int startGrade, endGrade;
	private int vipType;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	private final float density;

	public VipGrowthBar(Context context) {
		this(context, null);
	}

	public VipGrowthBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
		paint.setTextSize(12 * density);
	}

	public void setGrowthData(int start, int startGrade, int end, int endGrade, int growth, int vipType) {
		this.start = start;
		this.startGrade = startGrade;
		this.end = end;
		this.endGrade = endGrade;
		this.growth = growth;
		this.vipType = vipType;
		setContentDescription("V" + startGrade + " " + start / 10 + " - V" + endGrade + " " + end / 10 + " : " + growth / 10);
		invalidate();
	}

	/** 当前成长值在区间中的比例，0到1 */
	public float getPercent() {
		// An empty or inverted range would divide by zero or go negative, so it shows as full.
		if (end <= start) {
			return 1f;
		}
		// For example, start 1000, end 3000 and growth 1500 give 0.25; values outside the range
		// clamp to 0 or 1.
		return Math.max(0f, Math.min(1f, (growth - start) / (float) (end - start)));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize((int) (40 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float barHeight = 8 * density;
		float top = getHeight() / 2f - barHeight / 2;
		rect.set(0, top, getWidth(), top + barHeight);
		paint.setColor(getResources().getColor(R.color.tangyuan_line_light));
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
		// The same rect is reused and only its right edge moves, so the fill shares the track's
		// top, bottom and rounding.
		rect.right = getWidth() * getPercent();
		paint.setColor(getResources().getColor(vipType == AccountManager.VIP_SVIP ? R.color.tangyuan_svip_yellow : R.color.tangyuan_main_orange));
		canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
		paint.setColor(getResources().getColor(R.color.tangyuan_text_black));
		// Labels sit 4dp above the bar; the right one is right-aligned by its measured width.
		canvas.drawText("V" + startGrade + "  " + start / 10, 0, top - 4 * density, paint);
		String right = "V" + endGrade + "  " + end / 10;
		canvas.drawText(right, getWidth() - paint.measureText(right), top - 4 * density, paint);
		String current = String.valueOf(growth / 10);
		// Centers the current value on the fill's end, kept within the view: with width 300, fill
		// end 10 and text width 40, x becomes 0.
		float x = Math.max(0, Math.min(getWidth() - paint.measureText(current), rect.right - paint.measureText(current) / 2));
		canvas.drawText(current, x, top + barHeight + 14 * density, paint);
	}
}
