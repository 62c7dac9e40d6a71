/*
 * Tracks which chapter of a shared list the page view is on, plus an offset still waiting for that
 * chapter to be laid out. ensureLayout is the central step: draw, contentHeight and jumpToIndex
 * all go through it. It works only once the current chapter has content and the view has a width,
 * and it applies the pending offset a single time. A tap below the last chapter's content goes to
 * the end view; any other tap goes to the chapter's blocks.
 */
package com.lordalio.module.read.reader;

import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.lordalio.module.read.view.YView;

import java.util.ArrayList;

/**
 * 阅读视图中正在阅读的内容：目录中的一个当前章节，以及在该章节内的偏移。
 * 章节排版在视图有了尺寸、章节有了内容之后进行。
 */
public class Article {

	private YView view;
	private ArrayList<Chapter> chapters;
	private int lastChapter;
	/**
	 * May be out of range, in which case getCurrentChapter returns null.
	 */
	private int currentIndex;
	private boolean fullSize;
	/** 为 true 时从章节的最后一页开始（向前翻回上一章） */
	private boolean appendFirst;
	/** 排版完成后才能应用的偏移，-1 表示没有 */
	private int pendingOffset = -1;
	private boolean autoBuy;

	/**
	 * @param lastChapter 目录中最后一章的下标
	 * @param fullSize 目录是否完整，完整时读到最后一章就是全书结束
	 */
	public Article(YView view, int lastChapter, ArrayList<Chapter> chapters, int currentChapterIndex,
			boolean fullSize, boolean appendFirst) {
		this.view = view;
		this.lastChapter = lastChapter;
		this.chapters = chapters;
		this.currentIndex = currentChapterIndex;
		this.fullSize = fullSize;
		this.appendFirst = appendFirst;
	}

	public void loadFromChapter(String chapterId, int offsetY) {
		// An unknown id keeps the current index, and a negative offset is stored as 0.
		int index = indexOf(chapterId);
		if (index >= 0) {
			currentIndex = index;
		}
		pendingOffset = Math.max(0, offsetY);
		// 排版（和其中的滚动）放到之后，排在视图把旧的滚动清零之后
		view.post(new Runnable() {
			@Override
			public void run() {
				ensureLayout();
			}
		});
	}

	/** 章节在目录中的下标，没有时为 -1 */
	public int indexOf(String chapterId) {
		if (chapterId == null || chapters == null) {
			return -1;
		}
		for (int i = 0; i < chapters.size(); i++) {
			if (chapterId.equals(chapters.get(i).getChapterId())) {
				return i;
			}
		}
		return -1;
	}

	public Chapter getCurrentChapter() {
		if (chapters == null || currentIndex < 0 || currentIndex >= chapters.size()) {
			return null;
		}
		return chapters.get(currentIndex);
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	/** 排版当前章节；排好后把等待中的偏移交给视图 */
	public boolean ensureLayout() {
		Chapter chapter = getCurrentChapter();
		// Returns false without laying out when there is no current chapter, no content yet, or no
		// width before the first measure.
		if (chapter == null || !chapter.hasContent() || view.getWidth() == 0) {
			return false;
		}
		// Chapter.layout skips the work when the width is unchanged, so calling this on every draw
		// costs little.
		chapter.layout(view, view.getTextWidth(), view.getPaddingSide(), view.getPaddingSide(),
				view.getExtraProducers());
		if (pendingOffset >= 0) {
			int offset = pendingOffset;
			// Going back a chapter replaces the requested offset with the last page's top. For
			// example, tops [0, 900, 1800] give 1800.
			if (appendFirst) {
				ArrayList<Integer> tops = getPageTops();
				offset = tops.get(tops.size() - 1);
				appendFirst = false;
			}
			pendingOffset = -1;
			// Clamped to the chapter's last pixel row. For example, height 1500 and offset 1800
			// give 1499, and a height of 0 gives 0.
			view.setOffsetY(Math.min(offset, Math.max(0, chapter.getHeight() - 1)));
		}
		// Can still be false if layout returned early for a non-positive text width.
		return chapter.isLaidOut();
	}

	public ArrayList<Integer> getPageTops() {
		Chapter chapter = getCurrentChapter();
		if (chapter == null) {
			ArrayList<Integer> tops = new ArrayList<Integer>();
			tops.add(0);
			return tops;
		}
		// Page height is the view height minus one side padding. With no current chapter there is
		// a single page at 0.
		return chapter.getPageTops(view.getHeight() - view.getPaddingSide());
	}

	/** 当前章节内容的高度，未排版时为 0 */
	public int contentHeight() {
		Chapter chapter = getCurrentChapter();
		if (chapter == null || !ensureLayout()) {
			return 0;
		}
		return chapter.getHeight();
	}

	/** 当前章节是不是全书最后一章 */
	public boolean isLastChapter() {
		// With an incomplete catalog this is always false, so taps never reach the end view.
		return fullSize && currentIndex >= lastChapter;
	}

	public void draw(Canvas canvas, int scrollY) {
		Chapter chapter = getCurrentChapter();
		if (chapter == null || !ensureLayout()) {
			return;
		}
		ArrayList<LineBlock> blocks = chapter.getLineBlocks();
		int viewHeight = view.getHeight();
		boolean redPacket = view.isRedPacketEnabled();
		for (int i = 0; i < blocks.size(); i++) {
			// 只有读到章节最后一块时才算读完本章，可以领红包
			blocks.get(i).drawBlockSync(canvas, scrollY, 0, viewHeight,
					redPacket && i == blocks.size() - 1);
		}
	}

	/**
	 * Stays on the same chapter by id when the new list still has it, otherwise moves to the given
	 * index. For example, current chapter c5 now at position 7 gives currentIndex 7.
	 */
	public void updateChapters(int index, ArrayList<Chapter> chapters) {
		Chapter current = getCurrentChapter();
		this.chapters = chapters;
		this.lastChapter = chapters.size() - 1;
		int found = current == null ? -1 : indexOf(current.getChapterId());
		currentIndex = found >= 0 ? found : index;
	}

	public void jumpToIndex(int index, boolean fromEnd) {
		currentIndex = index;
		appendFirst = fromEnd;
		// Offset 0 is queued and the view reset before layout. When fromEnd is set, ensureLayout
		// uses the last page's top instead.
		pendingOffset = 0;
		view.setOffsetY(0);
		ensureLayout();
		view.onChapterShown(getCurrentChapter());
	}

	/**
	 * 点击：内容中的块先处理（图片、广告），章节之后的结束页把点击交给其中的按钮。
	 */
	public boolean handleTap(int x, int y) {
		Chapter chapter = getCurrentChapter();
		if (chapter == null) {
			return false;
		}
		int height = contentHeight();
		// y is in chapter coordinates. A tap below the last chapter's content is shifted up by the
		// content height into the end view's coordinates.
		if (y >= height && isLastChapter() && view.getEndView() != null) {
			return clickChildAt(view.getEndView(), x, y - height);
		}
		for (LineBlock block : chapter.getLineBlocks()) {
			if (block.handleClick(x, y)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hit-tests children from the last, topmost one down, converting the point by each view's left
	 * and top and its scroll. The first clickable view containing the point performs the click;
	 * invisible views and their children are skipped.
	 */
	private boolean clickChildAt(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE || x < v.getLeft() || x >= v.getRight()
				|| y < v.getTop() || y >= v.getBottom()) {
			return false;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				if (clickChildAt(group.getChildAt(i), x - v.getLeft() + v.getScrollX(),
						y - v.getTop() + v.getScrollY())) {
					return true;
				}
			}
		}
		return v.isClickable() && v.performClick();
	}

	public boolean isAutoBuy() {
		return autoBuy;
	}

	public void setAutoBuy(boolean autoBuy) {
		this.autoBuy = autoBuy;
	}
}
