/*
 * Breaks plain text into one line block per rendered line. createBlocks passes its paint and text
 * to addLines, which splits on newlines, indents each non-blank paragraph, and repeatedly asks fit
 * how many characters from the current offset fit in the width. addLines takes the producer and
 * block type as arguments, so other producers can reuse it with their own type.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;
import android.text.TextUtils;

import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.ReaderView;

import java.util.ArrayList;

/**
 * 正文文字：按段落首行缩进两格，再按可用宽度断行，每行一个文字块
 */
public class TextBlockProducer extends LineBlockProducer {

	private Paint paint;
	private String text;

	public TextBlockProducer(Paint paint, String text) {
		this.paint = paint;
		this.text = text;
	}

	@Override
	public void createBlocks(ReaderView readerView, Chapter chapter,
			ArrayList<LineBlock> lineBlocks, int mTextWidth) {
		addLines(readerView, chapter, this, 2, paint, text, lineBlocks, mTextWidth);
	}

	/**
	 * 每个非空段落去掉首尾空白后缩进两个全角空格，再断成不超过 width 的行。
	 */
	static void addLines(ReaderView readerView, Chapter chapter, LineBlockProducer producer,
			int type, Paint paint, String text, ArrayList<LineBlock> lineBlocks, int width) {
		// Null text or a non-positive width yields no blocks at all.
		if (text == null || width <= 0) {
			return;
		}
		// Every line made in one call shares this height: the paint's text size plus the reader's
		// line gap.
		int lineHeight = ReaderPaints.getInstance().getLineHeight(paint);
		String[] paragraphs = text.split("\n");
		for (String paragraph : paragraphs) {
			paragraph = paragraph.trim();
			if (TextUtils.isEmpty(paragraph)) {
				continue;
			}
			paragraph = "\u3000\u3000" + paragraph;
			int start = 0;
			while (start < paragraph.length()) {
				// fit returns at least 1, so start always advances and the loop ends even when a
				// single character is wider than width.
				int count = fit(paint, paragraph, start, width);
				String line = paragraph.substring(start, start + count);
				LineBlock block = new LineBlock(readerView, chapter, type, producer);
				block.setText(line);
				// Block width is the measured line width rounded up, so a paragraph's last line is
				// usually narrower than width.
				block.setWidth((int) Math.ceil(paint.measureText(line)));
				block.setHeight(lineHeight);
				lineBlocks.add(block);
				start += count;
			}
		}
	}

	/**
	 * 从 start 起一行能放下的字数，至少一个字。breakText 量出的行若仍比 width 宽
	 * （有的绘制环境不按宽度断行），就按 measureText 二分找出放得下的最多字数。
	 */
	static int fit(Paint paint, String text, int start, int width) {
		// Passing null for measuredWidth means only the character count is wanted.
		int count = paint.breakText(text, start, text.length(), true, width, null);
		if (count > 0 && start + count <= text.length()
				&& paint.measureText(text, start, start + count) <= width) {
			return count;
		}
		// Binary search for the largest count whose measured width fits. low starts at 1, so a
		// lone oversized character still forms a line. With 10 characters left, mid is first 6,
		// then moves toward 3 or 8, until low meets high.
		int low = 1;
		int high = text.length() - start;
		while (low < high) {
			int mid = (low + high + 1) / 2;
			if (paint.measureText(text, start, start + mid) <= width) {
				low = mid;
			} else {
				high = mid - 1;
			}
		}
		return low;
	}
}
