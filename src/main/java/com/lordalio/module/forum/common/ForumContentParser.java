/*
 * Reads forum post bodies. parseImages and parseBooks scan their tags in order and look each name
 * or id up in the appendix, and parseText strips both kinds of tag. parse turns the remaining text
 * into a spannable with emoticons and clickable web links.
 */
package com.lordalio.module.forum.common;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

import com.lordalio.content.bean.forum.ForumContentAppendix;
import com.lordalio.module.emoticon.EmoticonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析帖子正文：正文里 [img]名称[/img] 引用附件中的图片，[book]书籍id[/book] 引用附件中的作品，
 * 其余是带表情和网址的文字
 */
public class ForumContentParser {

	/**
	 * The lazy .*? makes neighbouring tags match separately: "[img]a[/img][img]b[/img]" gives a,
	 * then b. The dot does not match line breaks, so a tag whose name spans lines is not matched.
	 */
	private static final Pattern IMAGE_PATTERN = Pattern.compile("\\[img\\](.*?)\\[/img\\]");
	private static final Pattern BOOK_PATTERN = Pattern.compile("\\[book\\](.*?)\\[/book\\]");

	/**
	 * 按正文中出现的顺序列出图片；附件里没有的图片 url 为空（已删除）
	 */
	public static List<ForumImageEntry> parseImages(String content, ForumContentAppendix appendix) {
		List<ForumImageEntry> entries = new ArrayList<ForumImageEntry>();
		// Null content is scanned as an empty string, giving an empty list.
		Matcher matcher = IMAGE_PATTERN.matcher(content == null ? "" : content);
		while (matcher.find()) {
			ForumImageEntry entry = new ForumImageEntry();
			// The tag comes from the entry's position, so the third image gets forum_image_2.
			entry.tag = "forum_image_" + entries.size();
			ForumContentAppendix.Image image = appendix == null || appendix.getImages() == null ? null
					: appendix.getImages().get(matcher.group(1));
			// For an unmatched name the fields keep their defaults: null url and targetUrl, width
			// and height 0.
			if (image != null) {
				entry.url = image.url;
				entry.width = image.width;
				entry.height = image.height;
				entry.targetUrl = image.targetUrl;
			}
			entries.add(entry);
		}
		return entries;
	}

	/**
	 * 按正文中出现的顺序列出作品；附件里没有的作品 book 为null（已删除）
	 */
	public static List<ForumBookEntry> parseBooks(String content, ForumContentAppendix appendix) {
		List<ForumBookEntry> entries = new ArrayList<ForumBookEntry>();
		Matcher matcher = BOOK_PATTERN.matcher(content == null ? "" : content);
		while (matcher.find()) {
			ForumBookEntry entry = new ForumBookEntry();
			// An id missing from the appendix, or a missing appendix, leaves book null.
			entry.book = appendix == null || appendix.getBooks() == null ? null : appendix.getBooks().get(matcher.group(1));
			entries.add(entry);
		}
		return entries;
	}

	/**
	 * 去掉图片和作品的引用，只留文字
	 */
	public static String parseText(String content) {
		if (content == null) {
			return "";
		}
		// Removes each tag together with the name inside it, then trims whitespace left at either
		// end.
		String text = IMAGE_PATTERN.matcher(content).replaceAll("");
		return BOOK_PATTERN.matcher(text).replaceAll("").trim();
	}

	/**
	 * 文字里的表情显示为图片，网址可以点击
	 */
	public static SpannableString parse(Context context, String content) {
		SpannableString text = EmoticonParser.getInstance().parse(context, parseText(content));
		// Runs after emoticon parsing, so links are added to the text as it stands after the
		// emoticon pass.
		Linkify.addLinks(text, Linkify.WEB_URLS);
		return text;
	}
}
