/*
 * Holds one catalog chapter plus its loaded html, the block producers parsed from it, and the
 * laid-out line blocks with their total height. setContent parses once at width 0 only to learn
 * the content type. layout parses again at the real text width, builds a title block and then each
 * producer's blocks, stacks them top to bottom and releases the old blocks. getPageTops then
 * splits that stack into pages. Most methods lock the chapter.
 */
package com.lordalio.module.read.reader;

import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.module.read.util.ReaderPaints;
import com.lordalio.module.read.view.ReaderView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 阅读器中的一个章节：目录信息之外，持有服务器发来的内容、解析出的块工厂，以及按当前宽度排好的行块。
 */
public class Chapter extends ReadChapter {

	private static final long serialVersionUID = 1L;

	/** 内容状态：未加载、已加载有内容（2）、加载失败、无内容（4）、守护章节（5）、订阅章节（6） */
	public static final int CONTENT_UNLOADED = 1;
	public static final int CONTENT_FAILED = 3;

	/**
	 * Null both before loading and after a failed load; contentType tells the two apart.
	 */
	private transient String content;
	private transient String baseUri = "";
	/**
	 * setContent(null) sets it to failed; otherwise parse overwrites it with the parser's type.
	 */
	private int contentType = CONTENT_UNLOADED;
	private transient ArrayList<LineBlockProducer> producers;
	private transient ArrayList<LineBlock> lineBlocks = new ArrayList<LineBlock>();
	/**
	 * Text width of the current layout, or -1 when a relayout is needed.
	 */
	private int layoutWidth = -1;
	private int height;

	public Chapter() {
	}

	/** 从目录信息建立章节 */
	public Chapter(ReadChapter info) {
		setChapterId(info.getChapterId());
		setBookId(info.getBookId());
		setChapterName(info.getChapterName());
		setWordCount(info.getWordCount());
		setImageCount(info.getImageCount());
		setTimeStamp_value(info.getTimeStamp_value());
		setOrderValue(info.getOrderValue());
		setHtmlUrl(info.getHtmlUrl());
		setSubscript_flag(info.getSubscript_flag());
		setUser_subscript_flag(info.getUser_subscript_flag());
		setGuard_flag(info.isGuard_flag());
		setUser_guard_flag(info.isUser_guard_flag());
		setChapter_coins(info.getChapter_coins());
		setPromot_chapter_coins(info.getPromot_chapter_coins());
		setOriginalEnergy(info.getOriginalEnergy());
		setRealEnergy(info.getRealEnergy());
		setLocalRead(info.getLocalRead());
	}

	/**
	 * 放入章节的 html 内容，在下次排版时解析。null 表示加载失败。
	 */
	public synchronized void setContent(String content, String baseUri) {
		this.content = content;
		this.baseUri = baseUri == null ? "" : baseUri;
		this.producers = null;
		// Resetting the width forces the next layout to run with the new content.
		this.layoutWidth = -1;
		this.contentType = content == null ? CONTENT_FAILED : CONTENT_UNLOADED;
		if (content != null) {
			// 先解析出类型，排版要等到知道宽度
			parse(0);
		}
	}

	public synchronized boolean hasContent() {
		return content != null;
	}

	/**
	 * Any parser exception leaves an empty producer list and type 4, so the chapter lays out with
	 * only its title and no extra blocks.
	 */
	private void parse(int width) {
		ChapterContentParser parser = new ChapterContentParser(baseUri, false);
		try {
			producers = parser.parseBlocks(content, width);
			contentType = parser.getContentType();
		} catch (Exception e) {
			e.printStackTrace();
			producers = new ArrayList<LineBlockProducer>();
			contentType = 4;
		}
	}

	/**
	 * 按文字宽度排版：章节标题在前，然后是各块工厂产生的行块，自上而下依次排开。
	 * 宽度没变且内容没变时不重排。
	 */
	public synchronized void layout(ReaderView readerView, int textWidth, int paddingLeft,
			int paddingTop, ArrayList<LineBlockProducer> extraProducers) {
		// Skipped when not loaded, when the width is not positive, or when already laid out at
		// this width.
		if (content == null || textWidth <= 0 || textWidth == layoutWidth) {
			return;
		}
		parse(textWidth);
		ArrayList<LineBlock> blocks = new ArrayList<LineBlock>();
		// The title is a type-3 block with no producer, two title-line heights tall.
		LineBlock title = new LineBlock(readerView, this, 3, null);
		title.setText(getChapterName() == null ? "" : getChapterName());
		title.setWidth(textWidth);
		title.setHeight(2 * ReaderPaints.getInstance().getLineHeight(ReaderPaints.getInstance().getTitlePaint()));
		blocks.add(title);
		ArrayList<LineBlockProducer> all = new ArrayList<LineBlockProducer>(producers);
		if (extraProducers != null && contentType == 2) {
			// 额外的块（广告）放在正文之后、作者有话说之前
			int index = all.size();
			// Checks only the last producer.
			if (index > 0 && all.get(index - 1) instanceof AuthorSpeakBlockProducer) {
				index--;
			}
			all.addAll(index, extraProducers);
		}
		for (LineBlockProducer producer : all) {
			producer.createBlocks(readerView, this, blocks, textWidth);
		}
		// For example, paddingTop 20 and blocks 60, 40 and 40 tall get tops 20, 80 and 120, and
		// the chapter height is 160.
		int top = paddingTop;
		for (LineBlock block : blocks) {
			block.setTop(top);
			// 图片居中，其余靠左
			block.setLeft(block.getType() == 1 ? paddingLeft + (textWidth - block.getWidth()) / 2 : paddingLeft);
			top += block.getHeight();
		}
		// The previous blocks are unregistered before the new list replaces them.
		releaseBlocks();
		lineBlocks = blocks;
		height = top;
		layoutWidth = textWidth;
	}

	/**
	 * 分页：一页从某个块的顶部开始，放不下的块移到下一页，所以一行不会被拆在两页。
	 * 空白块不做一页的开头。返回每页的顶部位置，至少一页。
	 */
	public synchronized ArrayList<Integer> getPageTops(int pageHeight) {
		ArrayList<Integer> tops = new ArrayList<Integer>();
		tops.add(0);
		if (pageHeight <= 0 || lineBlocks == null) {
			return tops;
		}
		int pageTop = 0;
		for (LineBlock block : lineBlocks) {
			int bottom = block.getTop() + block.getHeight();
			// A new page starts at a non-blank block that would cross the current page's bottom
			// and does not already start that page. For example, with page height 1000 and blocks
			// at 0–600 and 600–1100, the second block starts a page at 600. A single block taller
			// than a page that starts the page stays on that one page.
			if (bottom > pageTop + pageHeight && block.getTop() > pageTop && !block.isBlank()) {
				pageTop = block.getTop();
				tops.add(pageTop);
			}
		}
		return tops;
	}

	/**
	 * 块在构造时登记到 EventBus，总线一直引用着它们；换下的块要在这里注销，否则连同阅读视图都留在内存里。
	 */
	public synchronized void releaseBlocks() {
		for (LineBlock block : lineBlocks) {
			EventBus.getDefault().unregister(block);
		}
	}

	public synchronized ArrayList<LineBlock> getLineBlocks() {
		return lineBlocks;
	}

	public synchronized int getHeight() {
		return height;
	}

	public synchronized boolean isLaidOut() {
		return layoutWidth > 0;
	}

	/** 字号、行距变化后需要重排 */
	public synchronized void invalidateLayout() {
		layoutWidth = -1;
	}

	public int getContentType() {
		return contentType;
	}
}
