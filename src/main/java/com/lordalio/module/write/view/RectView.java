/*
 * Draws a bar chart of the words written on each day in weekstats, scaled to the day with the most
 * words. The width is split into one slot per entry. Each slot gets a centred bar half its width,
 * the count above the bar and the date at the bottom, with one and a half text heights kept free
 * above and below the bars.
 */
package com.lordalio.module.write.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lordalio.content.bean.Weekstat;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近七天码字情况: one bar per day, its height in proportion to the day's words, with the count
 * above and the date below.
 */
public class RectView extends View {

	private List<Weekstat> weekstats = new ArrayList<Weekstat>();
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		barPaint.setColor(Color.parseColor("#FF6600"));
		textPaint.setColor(Color.parseColor("#999999"));
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Keeps the given list itself and redraws; an empty list draws nothing.
	 */
	public void setWeekstats(List<Weekstat> weekstats) {
		this.weekstats = weekstats;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int n = weekstats.size();
		if (n == 0) {
			return;
		}
		// Starting at 1 keeps the division below defined when every count is 0, which then draws
		// flat bars.
		int max = 1;
		for (Weekstat w : weekstats) {
			max = Math.max(max, w.getWordcount());
		}
		float text = textPaint.getTextSize();
		float slot = getWidth() / (float) n;
		float chartHeight = getHeight() - 3 * text;
		for (int i = 0; i < n; i++) {
			Weekstat w = weekstats.get(i);
			float cx = slot * i + slot / 2;
			// With height 300 and text size 36, chartHeight is 192; a day with 500 words against a
			// maximum of 1000 gets top = 54 + 192 × 0.5 = 150, so its bar runs from 150 to 246.
			float top = text * 1.5f + chartHeight * (1 - w.getWordcount() / (float) max);
			canvas.drawRect(cx - slot / 4, top, cx + slot / 4, text * 1.5f + chartHeight, barPaint);
			canvas.drawText(String.valueOf(w.getWordcount()), cx, top - text / 3, textPaint);
			canvas.drawText(w.getDate() == null ? "" : w.getDate(), cx, getHeight() - text / 3, textPaint);
		}
	}
}
