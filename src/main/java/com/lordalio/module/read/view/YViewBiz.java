/*
 * Renders a book's chapters as one vertically scrolling surface. loadArticle builds an Article
 * that positions itself at a chapter and offset, and onDraw paints the background and the article
 * at the current scroll. Once scrolling passes the bottom of the content, onDraw draws endView
 * below it and posts an event once. Taps go to the article first, then to the center area or to
 * page turning, and chapter jumps resolve through the article's chapter index.
 */
package com.lordalio.module.read.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lordalio.config.ActionDispatcher;
import com.lordalio.message.read.BookEndPageViewShowEvent;
import com.lordalio.module.read.reader.Article;
import com.lordalio.module.read.reader.Chapter;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.util.ToastUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @des    阅读视图
 */
public class YViewBiz extends YView {
    public YViewBiz(Context context) {
        super(context);
    }

    public YViewBiz(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YViewBiz(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @des 是否显示结束页
     */
    private boolean endPageShown;

    /**
     * Each call replaces any previous Article with a new one. The chapter offset is handed to the
     * article, while the view's own scroll is reset to 0 on a later turn of the message queue,
     * after loadFromChapter has returned.
     */
    @Override
    public void loadArticle(int lastChapter,
                            String lastChapterId,
                            ArrayList<Chapter> chapters,
                            int currentChapterIndex,
                            int offsetY,
                            boolean fullSize,
                            boolean appendFirst) {
        article = new Article(this, lastChapter, chapters, currentChapterIndex, fullSize, appendFirst);
        article.loadFromChapter(lastChapterId, offsetY);
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onContentChanged() {
        refreshView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制背景颜色
        canvas.drawColor(ActionDispatcher.getInstance().getBackgroundColor());
        Paint textPaint = ReaderPaints.getInstance().getTextPaint();
        float lineHeight = ActionDispatcher.getInstance().getLineHeight();


        // Without an article only the placeholder is drawn, so nothing below needs a null check on
        // article.
        if (article == null) {
            drawPlaceholder(canvas);
            return;
        }
        //绘制文章内容
        article.draw(canvas, getScrollY());

        // The end view is considered only when it exists, the article has content and the view has
        // been laid out with a nonzero width and height.
        boolean showEndView = endView != null;
        if (article.contentHeight() == 0) showEndView = false;
        if (getHeight() == 0 || getWidth() == 0) showEndView = false;

        // The end view appears once the viewport's bottom passes the content end. With
        // contentHeight 3000 and height 1000, any scrollY above 2000 shows it, translated to start
        // at y = 3000 directly under the text.
        if (showEndView && getScrollY() > (article.contentHeight() - getHeight())) {
            canvas.save();
            //绘制结束页面
            canvas.translate(0, article.contentHeight());
            endView.draw(canvas);
            canvas.restore();

            // endPageShown makes BookEndPageViewShowEvent fire once per entry into the end region.
            // Redraws while still there post nothing, and scrolling back above resets the flag so
            // a later return fires the event again.
            if (!endPageShown) {
                endPageShown = true;
                EventBus.getDefault().post(new BookEndPageViewShowEvent());
            }
        } else {
            endPageShown = false;
        }
    }

    /**
     * The scroll is queued with post rather than applied at once, while the redraw is requested
     * right away.
     */
    @Override
    public void setOffsetY(final int top) {
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, top);
            }
        });
        postInvalidate();
    }

    /**
     * Always reports that no further scrolling is possible, in either direction.
     */
    @Override
    public boolean canScrollFurther(boolean forward, boolean further) {
        return false;
    }

    @Override
    public void updateChapters(int index, ArrayList<Chapter> chapters) {
        if (article != null) {
            article.updateChapters(index, chapters);
        }
    }

    /**
     * Jumps to the start of the chapter, with offset 0.
     */
    @Override
    public void jumpToChapter(int index) {
        setScrollPosition(0, index);
    }


    @Override
    public void jumpToChapterById(String chapterId, int chapterOffsetY) {
        // An empty id or a missing article shows a failure toast. An id the article does not know
        // (index below 0) is ignored without any message.
        if (!TextUtils.isEmpty(chapterId) && article != null) {
            int index = article.indexOf(chapterId);
            if (index >= 0) {
                setScrollPosition(chapterOffsetY, index);
            }
        } else {
            ToastUtil.show(getContext(), "跳转失败!");
        }
    }

    @Override
    protected void onTapAt(int x, int y) {
        boolean handled = false;

        // The article works in content coordinates, so the tap's y is shifted by the current
        // scroll position.
        if (article != null) {
            handled = article.handleTap(x, getScrollY() + y);
        }

        if (!handled) {
            if (centerArea.contains(x, y)) {
                if (pageListener != null)
                    pageListener.onCenterTapped();
            } else if (article != null && getScrollY() + y < article.contentHeight()) {
                // Reached only for taps above the content end. Taps in the lower half of the view
                // call turnPage(true) and taps in the upper half call turnPage(false): with height
                // 1000, y = 600 gives true.
                turnPage(y > getHeight() / 2);
            }

        }
    }
}
