/*
 * Parses chapter HTML with Jsoup into an ordered list of block producers. Text nodes directly
 * under body become text producers, and img elements directly under body become image producers.
 * An author note from a head meta tag is appended last unless the chapter is marked guarded. The
 * guard and subscript flags read from meta tags are stored in fields that getContentType relies
 * on, so parseBlocks must run first.
 */
package com.lordalio.module.read.reader;

import android.graphics.Paint;
import android.text.TextUtils;

import com.lordalio.content.manager.AccountManager;
import com.lordalio.module.read.util.ReaderPaints;

import java.util.ArrayList;

/**
 * Responsible for logic of parsing a chapter to blocks. We need to know the block
 * types of this chapter.
 * 
 * 
 */
public class ChapterContentParser {

	private String baseUri = "";
	private boolean useThumbnail = false;
	/**
	 * This list is never cleared, so each parseBlocks call appends to what earlier calls produced,
	 * and the same list object is returned.
	 */
	private ArrayList<LineBlockProducer> blocks = new ArrayList<LineBlockProducer>();
	private boolean guard = false;
	private boolean subscript = false;

	/**
	 * 构造方法
	 * 
	 * @param baseUri
	 * @param useThumbnail
	 */
	public ChapterContentParser(String baseUri, boolean useThumbnail) {
		this.baseUri = baseUri;
		this.useThumbnail = useThumbnail;
	}

	public ArrayList<LineBlockProducer> parseBlocks(String chapterPath,
			int readWidth) throws Exception {
		Paint paint = ReaderPaints.getInstance().getTextPaint();

		// 开始解析内容，解析文字与图片
		org.jsoup.nodes.Element document = org.jsoup.Jsoup.parse(chapterPath, baseUri);
		// Jsoup always builds a body element, so index 0 exists; only body's direct children are
		// walked, so an img nested inside a p is skipped.
		org.jsoup.nodes.Node body = document.getElementsByTag("body").get(0);

		for (int i = 0, size = body.childNodeSize(); i < size; i++) {
			org.jsoup.nodes.Node child = body.childNode(i);
			if (child instanceof org.jsoup.nodes.TextNode) {
				String text = ((org.jsoup.nodes.TextNode)child).text();
				TextBlockProducer tbp = new TextBlockProducer(paint, text);
				blocks.add(tbp);
			} else if (child instanceof org.jsoup.nodes.Element) {
				org.jsoup.nodes.Element element = (org.jsoup.nodes.Element)child;
				if ("img".equals(element.tagName())) {
					// Defaults of 160×240 apply when the width or height attribute is missing or
					// not an integer, because parseInt on an empty or non-numeric string throws
					// and the catch keeps the default.
					int w = 160;
					try {
						w = Integer.parseInt(element.attr("width"));
					} catch (Exception e) {
					}
					int h = 240;
					try {
						h = Integer.parseInt(element.attr("height"));
					} catch (Exception e) {
					}
					
					String imageName = element.attr("src");
					String alt = element.attr("title");
					
					// "abs:src" resolves src against baseUri; with thumbnails on, every ".jpg"
					// becomes ".t", so "a/b.jpg" turns into "a/b.t".
					String imageUrl = element.attr("abs:src");
					if (useThumbnail) {
						imageUrl = imageUrl.replace(".jpg", ".t");
					}
					ImageBlockProducer ibp = new ImageBlockProducer(
							imageUrl, w, h, imageName, alt, readWidth);
					blocks.add(ibp);
				}
			}
		}
		
		//获取作者的话的内容
		String authorSpeak = null;
		//搜索作者的话
		org.jsoup.select.Elements heads = document.getElementsByTag("head");
		for (int i = 0; i < heads.size(); i++) {
			org.jsoup.nodes.Element ele = heads.get(i);
			// Only direct child elements of head are scanned, and a later meta with the same name
			// overwrites an earlier one.
			for (int j = 0; j < ele.children().size(); j++) {
				org.jsoup.nodes.Element metaEle = ele.child(j);
				if ("meta".equals(metaEle.tagName())) {
					if ("chapter:authorspeak"
							.equals(metaEle.attr("name"))) {
						authorSpeak = metaEle.attr("content");
					}
					if("chapter:guard".equals(metaEle.attr("name"))) {
						// The guard and subscript flags are true only when content is exactly "1";
						// any other value or a missing tag leaves them false.
						guard = "1".equals(metaEle.attr("content"));
					}
					if("chapter:subscript".equals(metaEle.attr("name"))) {
						subscript = "1".equals(metaEle.attr("content"));
					}
				}
			}
		}
		
		//该章节是守护章节，或者没有作者有话说，则不添加 作者有话说项目
		if(!guard && !TextUtils.isEmpty(authorSpeak)) {
			AuthorSpeakBlockProducer absp = new AuthorSpeakBlockProducer(ReaderPaints.getInstance().getTailPaint(),authorSpeak);
			blocks.add(absp);
		}
		
		return blocks;

	}

	/**
	 * Guard takes precedence over subscript, and both apply only to non-SVIP accounts. Otherwise
	 * the result is 2 when any producer exists, including a lone author note, and 4 when the body
	 * yielded nothing.
	 */
	public int getContentType() {
		boolean isShowGuardOrSubcriptTip = !AccountManager
				.getInstance().isSvip();
		
		if (guard && isShowGuardOrSubcriptTip) {
			return 5;
		}
		if (subscript && isShowGuardOrSubcriptTip) {
			return 6;
		}
		
		return (blocks != null && blocks.size() > 0) ? 2
				: 4;
	}

}
