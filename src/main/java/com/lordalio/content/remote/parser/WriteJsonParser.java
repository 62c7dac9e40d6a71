/*
 * Maps server JSON for an author's books and chapters onto WriteBook and WriteChapter field by
 * field with org.json opt getters, so missing keys take defaults instead of failing. Chapters are
 * tied to a local book id passed in, while server ids go to book_id and chapter_id.
 * parseChapterList skips entries that are not objects, and parseBook normalizes tag words through
 * parseTagWords.
 */
package com.lordalio.content.remote.parser;

import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析服务端返回的作者作品与章节。服务端的 id 是服务端id，本地id由数据库分配。
 */
public class WriteJsonParser {

	/**
	 * 章节属于本地作品 localBookId
	 */
	public static WriteChapter parseChapter(JSONObject object, long localBookId) {
		WriteChapter chapter = new WriteChapter();
		// The local book id comes from the caller, not the JSON, and links the chapter to its
		// local book.
		chapter.setLocal_book_id(localBookId);
		// Missing numeric keys read as 0 and missing booleans as false. String fields default to
		// the null or "" given in each call.
		chapter.setChapter_id(object.optLong("id"));
		chapter.setBook_id(object.optLong("book_id"));
		chapter.setClient_id(object.optString("client_id", null));
		chapter.setTitle(object.optString("title", ""));
		chapter.setOrder_value(object.optDouble("order_value", 0));
		chapter.setTimestamp(object.optLong("timestamp_value"));
		chapter.setCreate_time(object.optLong("create_time_value"));
		chapter.setModify_time(object.optLong("modify_time_value"));
		chapter.setContent_url(object.optString("content_url", null));
		chapter.setLastetag(object.optString("content_etag", null));
		chapter.setWord_count(object.optInt("word_count"));
		chapter.setImage_count(object.optInt("image_count"));
		chapter.setPublished(object.optInt("published"));
		chapter.setPublish_time_value(object.optLong("publish_time_value"));
		chapter.setCron_release_time_value(object.optInt("cron_release_time_value"));
		chapter.setGuard_flag(object.optBoolean("guard_flag"));
		chapter.setSubscript_flag(object.optInt("subscript_flag"));
		return chapter;
	}

	public static List<WriteChapter> parseChapterList(JSONArray array, long localBookId) {
		List<WriteChapter> chapters = new ArrayList<WriteChapter>();
		// A null array gives an empty list. Entries that are not objects are skipped, so the list
		// can be shorter than the array.
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			if (object != null) {
				chapters.add(parseChapter(object, localBookId));
			}
		}
		return chapters;
	}

	public static WriteBook parseBook(JSONObject object) {
		WriteBook book = new WriteBook();
		book.setBook_id(object.optLong("id"));
		book.setClient_id(object.optString("client_id", null));
		book.setAuthor_id(object.optLong("author_id"));
		book.setName(object.optString("name", ""));
		book.setCover_url(object.optString("cover_url", null));
		book.setSummary(object.optString("summary", ""));
		book.setCreate_time(object.optLong("create_time_value"));
		book.setModify_time(object.optLong("modify_time_value"));
		book.setRelease_time(object.optLong("release_time_value"));
		book.setChapter_count(object.optInt("chapter_count"));
		book.setWord_count(object.optInt("word_count"));
		book.setImage_count(object.optInt("image_count"));
		book.setComment_count(object.optInt("comment_count"));
		book.setRead_count(object.optInt("read_count"));
		book.setFavor_count(object.optInt("favor_count"));
		book.setLast_chapter_id(object.optInt("last_chapter_id"));
		// public, view_type, order_type, can_delete and can_rename default to 1 when absent, and
		// the other integer fields default to 0.
		book.setPubliced(object.optInt("public", 1));
		book.setPublished(object.optInt("published"));
		book.setFinished(object.optInt("finished"));
		book.setSigned(object.optInt("signed"));
		book.setMagnum_opus_flag(object.optBoolean("magnum_opus_flag"));
		book.setStar_flag(object.optInt("star_flag"));
		book.setGuard_flag(object.optBoolean("guard_flag"));
		book.setCanModifyFreeChapters(object.optBoolean("can_modify_free_chapters"));
		book.setFreeChapters(object.optInt("free_chapters"));
		// opt returns the raw value so parseTagWords can tell an array from a string.
		book.setTag_words(parseTagWords(object.opt("tag_words")));
		book.setView_type(object.optInt("view_type", 1));
		book.setOrder_type(object.optInt("order_type", 1));
		book.setCan_delete(object.optInt("can_delete", 1));
		book.setDelete_limit_msg(object.optString("delete_limit_msg", ""));
		book.setCan_rename(object.optInt("can_rename", 1));
		book.setRename_limit_msg(object.optString("rename_limit_msg", ""));
		book.setOutline(object.optInt("outline"));
		book.setOutline_url(object.optString("outline_url", null));
		book.setOutline_etag(object.optString("outline_etag", null));
		book.setSubscript_flag(object.optInt("subscript_flag"));
		book.setUser_subscript_flag(object.optInt("user_subscript_flag"));
		return book;
	}

	/**
	 * 标签可以是字符串数组或逗号分隔的字符串，都存为逗号分隔的字符串
	 */
	private static String parseTagWords(Object tags) {
		if (tags instanceof JSONArray) {
			JSONArray array = (JSONArray) tags;
			StringBuilder words = new StringBuilder();
			// For example ["a","b"] becomes "a,b", and an empty array gives "".
			for (int i = 0; i < array.length(); i++) {
				if (words.length() > 0) {
					words.append(",");
				}
				words.append(array.optString(i));
			}
			return words.toString();
		}
		// A missing key or JSON null gives "", and any other value, such as "a,b", is kept through
		// toString.
		return tags == null || tags == JSONObject.NULL ? "" : tags.toString();
	}
}
