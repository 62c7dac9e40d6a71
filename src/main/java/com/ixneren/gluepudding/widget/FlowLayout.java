/*
 * A ViewGroup that places visible children left to right and starts a new row when the next child
 * would overflow, with one spacing value between items and between rows. onMeasure applies the
 * wrapping test to compute the size, and onLayout applies it again to position the children.
 */
package com.ixneren.gluepudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式布局：子View从左到右排列，一行放不下时换行，子View之间留8dp间距
 */
public class FlowLayout extends ViewGroup {
	private final int spacing;

	public FlowLayout(Context context) {
		this(context, null);
	}

	public FlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8dp is converted to pixels with the display density; at density 3 that is 24px.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		// With an UNSPECIFIED width there is no limit, so all children stay in one row.
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int lineWidth = 0, lineHeight = 0, height = 0, width = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int childWidth = child.getMeasuredWidth();
			// A row breaks only when it already holds a child, so a child wider than the limit
			// still gets a row to itself. lineWidth carries a trailing spacing: with limit 300 and
			// spacing 24, children 100 and 150 give 124, then 124+150 = 274, which still fits.
			if (bounded && lineWidth > 0 && lineWidth + childWidth > maxWidth) {
				height += lineHeight + spacing;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += childWidth + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// The trailing spacing is subtracted, so width is the widest row's content.
			width = Math.max(width, lineWidth - spacing);
		}
		// The last row's height is added with no spacing after it.
		height += lineHeight + getPaddingTop() + getPaddingBottom();
		// resolveSize caps the wanted size at an AT_MOST limit and takes the spec size under
		// EXACTLY.
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int childWidth = child.getMeasuredWidth();
			// x past the left padding means the row already holds a child, which matches the break
			// rule in onMeasure.
			if (x > getPaddingLeft() && x + childWidth > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
			x += childWidth + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
