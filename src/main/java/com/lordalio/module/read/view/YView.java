/*
 * Abstract vertical reading view: subclasses lay out and draw an Article and supply chapter
 * loading, setOffsetY and tap handling, while this class turns touches into page turns or free
 * scrolling and reports position and chapter changes to the hosting BaseReadActivity. In page mode
 * turnPage steps between the entries of article.getPageTops(); in scroll mode it moves by one
 * screen minus one line. When no target remains inside the chapter, control passes to the
 * activity's turnChapter, except going forward in the last chapter. An optional endView takes one
 * screen past the last chapter's content, and maxScroll widens the range to reach it.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ixneren.gluepudding.messages.ReadViewTouchMessage;
import com.lordalio.config.ActionDispatcher;
import com.lordalio.module.read.BaseReadActivity;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.reader.listener.ReadPageListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 上下排开的阅读视图。翻页模式（左右翻页）下按页跳转，每页从一个块的顶部开始；
 * 滚动模式（上下滑动）下可以自由拖动。一章读完后由阅读页换到相邻章节。
 */
public abstract class YView extends ReaderView {

	/** 上下滑动 */
	public static final int ORIENTATION_SCROLL = 1;
	/** 左右翻页 */
	public static final int ORIENTATION_PAGE = 2;

	protected Article article;
	/** 全书最后一章之后显示的结束页 */
	protected View endView;
	/** 点击这块区域显示或隐藏菜单 */
	protected Rect centerArea = new Rect();
	protected ReadPageListener pageListener;

	/**
	 * Defaults to page mode; dragging moves content only in ORIENTATION_SCROLL.
	 */
	private int orientation = ORIENTATION_PAGE;
	/**
	 * Start state recorded on ACTION_DOWN; moves are measured against it rather than the previous
	 * event, so a drag scrolls to downScrollY minus the total finger travel.
	 */
	private float downX;
	private float downY;
	private int downScrollY;
	private boolean dragging;
	/**
	 * Distance a finger must move before a touch counts as a drag rather than a tap.
	 */
	private int touchSlop;

	public YView(Context context) {
		super(context);
		init(context);
	}

	public YView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public YView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public abstract void loadArticle(int lastChapter, String lastChapterId, ArrayList<Chapter> chapters,
			int currentChapterIndex, int offsetY, boolean fullSize, boolean appendFirst);

	public abstract void onContentChanged();

	public abstract void setOffsetY(int top);

	public abstract boolean canScrollFurther(boolean forward, boolean further);

	public abstract void updateChapters(int index, ArrayList<Chapter> chapters);

	public abstract void jumpToChapter(int index);

	public abstract void jumpToChapterById(String chapterId, int chapterOffsetY);

	protected abstract void onTapAt(int x, int y);

	public Article getArticle() {
		return article;
	}

	@Override
	public Chapter getCurrentChapter() {
		return article == null ? null : article.getCurrentChapter();
	}

	public void setPageListener(ReadPageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public int getOrientation() {
		return orientation;
	}

	public View getEndView() {
		return endView;
	}

	public void setEndView(View endView) {
		this.endView = endView;
		measureEndView();
	}

	/**
	 * Skipped while the view has no width yet; onSizeChanged calls it again, so an end view set
	 * before layout is sized then, to fill the view exactly.
	 */
	private void measureEndView() {
		if (endView != null && getWidth() > 0) {
			endView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
			endView.layout(0, 0, getWidth(), getHeight());
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The middle third on each axis, e.g. 1080x1920 gives (360, 640) to (720, 1280).
		centerArea.set(w / 3, h / 3, w * 2 / 3, h * 2 / 3);
		measureEndView();
		// Page breaks depend on the view size, so the current chapter's layout is dropped and then
		// rebuilt.
		if (article != null && getCurrentChapter() != null) {
			getCurrentChapter().invalidateLayout();
			article.ensureLayout();
		}
		refreshStatus("尺寸变化");
	}

	public void refreshView() {
		postInvalidate();
	}

	/** 字号、行距改变后重新排版当前章节 */
	public void reloadPage() {
		Chapter chapter = getCurrentChapter();
		if (chapter != null) {
			// Same drop-then-rebuild order as onSizeChanged.
			chapter.invalidateLayout();
		}
		if (article != null) {
			article.ensureLayout();
		}
		refreshStatus("重新排版");
	}

	/** 主题改变后按新颜色重画 */
	public void refreshSkin() {
		ActionDispatcher style = ActionDispatcher.getInstance();
		// The body text color is passed as both the first and the third color.
		ReaderPaints.getInstance().setColors(style.getTextColor(), style.getTitleTextColor(), style.getTextColor());
		postInvalidate();
	}

	/** 章节还没有内容时的占位：加载中或加载失败 */
	protected void drawPlaceholder(Canvas canvas) {
		Chapter chapter = getCurrentChapter();
		// Only a chapter marked CONTENT_FAILED shows the retry text; no chapter or any other state
		// shows the loading text.
		String text = chapter != null && chapter.getContentType() == Chapter.CONTENT_FAILED
				? "加载失败，点击屏幕重试" : "正在加载...";
		Paint paint = ReaderPaints.getInstance().getTextPaint();
		// Adding getScrollY keeps the text in the middle of the visible area however far the view
		// is scrolled; x centers it by its measured width.
		canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2,
				getScrollY() + getHeight() / 2, paint);
	}

	/** 跳到第 chapterIndex 章的 offsetY 处 */
	protected void setScrollPosition(int offsetY, int chapterIndex) {
		if (article == null) {
			return;
		}
		article.jumpToIndex(chapterIndex, false);
		// Offsets of 0 or less skip setOffsetY and keep the position jumpToIndex chose.
		if (offsetY > 0) {
			setOffsetY(offsetY);
		}
	}

	/** 内容能滚到的最低位置：最后一章还包括结束页 */
	private int maxScroll(int contentHeight) {
		// With an end view after the last chapter, scrolling may reach contentHeight, where the
		// end view fills the screen; otherwise the limit is the last full screen of content, e.g.
		// content 3000 and height 1000 give 2000, and content shorter than the view gives 0.
		if (article.isLastChapter() && endView != null) {
			return contentHeight;
		}
		return Math.max(0, contentHeight - getHeight());
	}

	/**
	 * 翻一页。到了本章末尾（或开头）时交给阅读页换章。
	 */
	public void turnPage(boolean forward) {
		if (article == null) {
			return;
		}
		Chapter chapter = getCurrentChapter();
		int scrollY = getScrollY();
		int contentHeight = article.contentHeight();
		// No chapter or empty content leaves nothing to page through; only a failed chapter moves
		// on to a neighbouring one, a loading one stays put.
		if (chapter == null || contentHeight == 0) {
			if (chapter != null && chapter.getContentType() == Chapter.CONTENT_FAILED) {
				turnChapter(forward);
			}
			return;
		}
		int target = -1;
		if (orientation == ORIENTATION_PAGE) {
			ArrayList<Integer> tops = article.getPageTops();
			// Picks the last page whose top is at or before the scroll position, e.g. tops [0,
			// 800, 1600] with scrollY 900 give index 1, so forward targets 1600 and backward
			// targets 0.
			int index = 0;
			for (int i = 0; i < tops.size(); i++) {
				if (tops.get(i) <= scrollY) {
					index = i;
				}
			}
			if (forward) {
				// At or past contentHeight the end view is showing, so there is no next page.
				if (scrollY >= contentHeight) {
					target = -1;
				} else if (index + 1 < tops.size()) {
					target = tops.get(index + 1);
				} else if (article.isLastChapter() && endView != null) {
					target = contentHeight;
				}
			} else {
				if (scrollY >= contentHeight) {
					// Leaving the end view goes back to the chapter's last page.
					target = tops.get(tops.size() - 1);
				} else if (index > 0) {
					target = tops.get(index - 1);
				}
			}
		} else {
			// The step is one screen minus one text line, so the last line of one screen is the
			// first of the next; e.g. height 1000 and line height 40 step 960, and from 1500 with
			// max 2000 the target is clamped to 2000.
			int step = getHeight() - ReaderPaints.getInstance().getLineHeight(ReaderPaints.getInstance().getTextPaint());
			int max = maxScroll(contentHeight);
			if (forward && scrollY < max) {
				target = Math.min(scrollY + step, max);
			} else if (!forward && scrollY > 0) {
				target = Math.max(0, scrollY - step);
			}
		}
		// A target of 0 or more stays inside this chapter, and both the listener and the activity
		// hear of it.
		if (target >= 0) {
			setOffsetY(target);
			if (pageListener != null) {
				pageListener.onPageTurn();
			}
			BaseReadActivity activity = getReadActivity();
			if (activity != null) {
				activity.onPositionChanged(this, target);
			}
		} else if (!(forward && article.isLastChapter())) {
			turnChapter(forward);
		}
	}

	/**
	 * Chapter changes are left to the activity; without one the turn is dropped.
	 */
	private void turnChapter(boolean forward) {
		BaseReadActivity activity = getReadActivity();
		if (activity != null) {
			activity.turnChapter(forward);
		}
	}

	/** 换了章节后由 Article 调用 */
	public void onChapterShown(Chapter chapter) {
		BaseReadActivity activity = getReadActivity();
		if (activity != null && chapter != null) {
			activity.onChapterShown(this, chapter);
		}
		refreshStatus("换章");
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				downScrollY = getScrollY();
				dragging = false;
				// Every press posts a ReadViewTouchMessage on the default EventBus; returning true
				// makes the view receive the MOVE and UP events that follow.
				EventBus.getDefault().post(new ReadViewTouchMessage());
				return true;
			case MotionEvent.ACTION_MOVE:
				float dy = event.getY() - downY;
				float dx = event.getX() - downX;
				// Once past touchSlop on either axis the gesture stays a drag until the next DOWN,
				// and onPageScroll fires once per gesture.
				if (!dragging && (Math.abs(dy) > touchSlop || Math.abs(dx) > touchSlop)) {
					dragging = true;
					if (pageListener != null) {
						pageListener.onPageScroll();
					}
				}
				if (dragging && orientation == ORIENTATION_SCROLL && article != null) {
					int max = maxScroll(article.contentHeight());
					// Content follows the finger from where it started: with downScrollY 500 and
					// the finger 200 px lower, dy is 200 and the view scrolls to 300, clamped to
					// 0..maxScroll.
					scrollTo(0, Math.max(0, Math.min(max, (int) (downScrollY - dy))));
				}
				return true;
			case MotionEvent.ACTION_UP:
				// A tap: with the menu open it goes to the listener, otherwise to the subclass's
				// onTapAt with the tap point.
				if (!dragging) {
					if (isMenuShowing()) {
						if (pageListener != null) {
							pageListener.onPageTap();
						}
					} else {
						onTapAt((int) event.getX(), (int) event.getY());
					}
				} else if (orientation == ORIENTATION_PAGE) {
					float moveX = event.getX() - downX;
					float moveY = event.getY() - downY;
					// The axis with the larger travel decides; a negative move, a leftward or
					// upward swipe, goes forward, e.g. moveX -120 and moveY 30 turn forward.
					float move = Math.abs(moveX) > Math.abs(moveY) ? moveX : moveY;
					turnPage(move < 0);
				} else if (article != null) {
					// Scroll mode reports the final scroll position once the drag ends.
					BaseReadActivity activity = getReadActivity();
					if (activity != null) {
						activity.onPositionChanged(this, getScrollY());
					}
				}
				return true;
		}
		return super.onTouchEvent(event);
	}
}
