/*
 * Builds local paths for an author's outlines, chapter content, drafts and story scenes from
 * storage roots by string concatenation. It also extracts image references from chapter content
 * and derives file names and sibling URLs from remote URLs. None of these methods create folders.
 */
package com.lordalio.content.util;

import com.lordalio.config.StoragePaths;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 作者本地文件的位置：
 * WRITE_BOOK_DIR/作品id/outline.txt 大纲，WRITE_BOOK_DIR/作品id/章节id/ 章节内容（content.xml 与图片），
 * WRITE_BOOK_DIR/作品id/draft/章节id/ 编辑中的草稿，STORY_DIR/故事id/场景id/ 场景。
 */
public class BookOutlinePaths {

	/**
	 * Captures the double-quoted src of an img tag, so <img class="x" src="a.jpg"> gives a.jpg. A
	 * single-quoted src is not matched.
	 */
	private static final Pattern IMAGE_SRC = Pattern.compile("<img\\s+[^<>]*src=\"([^\"]+)\"");

	public static String getOutlineDir(long localBookId) {
		return StoragePaths.WRITE_BOOK_DIR + "/" + localBookId;
	}

	public static String getOutlineFile(long localBookId) {
		return getOutlineDir(localBookId) + "/outline.txt";
	}

	/**
	 * Takes the chapter id first, but the path puts the book first, so chapter 5 of book 2 gives
	 * WRITE_BOOK_DIR/2/5.
	 */
	public static String getContentDir(long localChapterId, long localBookId) {
		return StoragePaths.WRITE_BOOK_DIR + "/" + localBookId + "/" + localChapterId;
	}

	public static String getChapterContentPath(long localChapterId, long localBookId) {
		return getContentDir(localChapterId, localBookId) + "/content.xml";
	}

	public static String getDraftDir(long localChapterId, long localBookId) {
		// For example, chapter 5 of book 2 gives WRITE_BOOK_DIR/2/draft/5.
		return StoragePaths.WRITE_BOOK_DIR + "/" + localBookId + "/draft/" + localChapterId;
	}

	public static String getSceneDirectory(long storyId, long sceneId) {
		return StoragePaths.STORY_DIR + "/" + storyId + "/" + sceneId;
	}

	/**
	 * 章节内容中引用的图片文件名，按出现顺序，不重复
	 */
	public static List<String> parseImageNames(String content) {
		List<String> names = new ArrayList<String>();
		if (content == null) {
			return names;
		}
		Matcher matcher = IMAGE_SRC.matcher(content);
		while (matcher.find()) {
			String name = matcher.group(1);
			// The contains check drops repeats while keeping first-seen order.
			if (!names.contains(name)) {
				names.add(name);
			}
		}
		return names;
	}

	/**
	 * URL 的文件名部分：http://host/a/b/content.xml?x=1 得到 content.xml
	 */
	public static String getFileName(String url) {
		String path = url;
		// The query is cut before searching for the last slash, so a slash inside the query is
		// ignored. A URL with no slash returns the whole path.
		int query = path.indexOf('?');
		if (query >= 0) {
			path = path.substring(0, query);
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * 与 url 同目录的资源：http://host/a/content.xml 与 b.jpg 得到 http://host/a/b.jpg
	 */
	public static String buildResourceUrl(String url, String name) {
		String base = url;
		int query = base.indexOf('?');
		if (query >= 0) {
			base = base.substring(0, query);
		}
		// With no slash, lastIndexOf gives -1, so the prefix is empty and only name is returned.
		return base.substring(0, base.lastIndexOf('/') + 1) + name;
	}
}
