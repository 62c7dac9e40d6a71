/*
 * Holds the process-wide paints used by the reader views, together with the line height rule. The
 * singleton reads font size and line gap from preferences once and scales them by screen density.
 * Later setters change the same Paint objects, so every holder sees the new size or color at once,
 * while blocks measured earlier keep their old sizes.
 */
package com.lordalio.module.read.util;

import android.graphics.Color;
import android.graphics.Paint;

import com.ixneren.gluepudding.core.BaseApp;
import com.lordalio.application.config.AppConstants;
import com.lordalio.content.prefs.AppSharedPrefs;

/**
 * 阅读器共用的画笔：正文、标题、尾部（作者有话说）、图片和广告提示
 */
public class ReaderPaints {

	private static ReaderPaints instance;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint adTipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint adNoticePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float density;
	/** 行间距，像素 */
	private int lineGap;

	private ReaderPaints() {
		density = BaseApp.getApp().getResources().getDisplayMetrics().density;
		AppSharedPrefs prefs = AppSharedPrefs.getInstance();
		// Preference values are multiplied by density, so 18 at density 3 gives 54 px.
		setTextSize((int) (prefs.getFontSize(AppConstants.TEXTMODE_4) * density));
		setLineGap((int) (prefs.getReadLineGap(AppConstants.TEXTMODE_0) * density));
		titlePaint.setFakeBoldText(true);
		// The ad paints get fixed sizes and colors, which setTextSize and setColors leave
		// untouched.
		adTipPaint.setTextSize(14 * density);
		adTipPaint.setColor(Color.GRAY);
		adNoticePaint.setTextSize(11 * density);
		adNoticePaint.setColor(Color.LTGRAY);
		setColors(Color.BLACK, Color.BLACK, Color.GRAY);
	}

	public static synchronized ReaderPaints getInstance() {
		if (instance == null) {
			instance = new ReaderPaints();
		}
		return instance;
	}

	/** 正文字号，标题大三分之一，尾部小五分之一 */
	public void setTextSize(int size) {
		textPaint.setTextSize(size);
		// size * 4 is computed in int before the float division. A size of 48 gives a title of 64
		// and a tail of 38.4.
		titlePaint.setTextSize(size * 4 / 3f);
		tailPaint.setTextSize(size * 4 / 5f);
	}

	public void setLineGap(int lineGap) {
		this.lineGap = lineGap;
	}

	public void setColors(int textColor, int titleColor, int tailColor) {
		textPaint.setColor(textColor);
		titlePaint.setColor(titleColor);
		tailPaint.setColor(tailColor);
	}

	/** 一行的高度：字高加行间距 */
	public int getLineHeight(Paint paint) {
		// Text size is rounded up before the gap is added: a 38.4 size with a 12 gap gives 39 + 12
		// = 51.
		return (int) Math.ceil(paint.getTextSize()) + lineGap;
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public Paint getTitlePaint() {
		return titlePaint;
	}

	public Paint getTailPaint() {
		return tailPaint;
	}

	public Paint getBitmapPaint() {
		return bitmapPaint;
	}

	public Paint getAdTipPaint() {
		return adTipPaint;
	}

	public Paint getAdNoticePaint() {
		return adNoticePaint;
	}
}
