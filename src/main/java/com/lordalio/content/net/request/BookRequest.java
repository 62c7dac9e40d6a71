/*
 * Fetches reader-side data through a lazily created singleton: book info, books recommended at the
 * end of a book, the chapter list and chapter HTML. Every call builds a plain GET with get() and
 * hands it to the inherited requestData, together with a DataCallback that turns the data object
 * into beans. BookParser and UserParser handle books and users, and parseChapter builds each
 * chapter field by field. getChapterUrl and getChapterContent share CHAPTER_CONTENT_URL because
 * the content address is also the base for relative image links.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.ixneren.gluepudding.network.NetworkService;
import com.ixneren.gluepudding.network.ServerRequestWrapper;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.network.parser.BookParser;
import com.lordalio.content.network.parser.UserParser;
import com.lordalio.content.remote.BaseRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 作品信息、相关推荐、目录和章节内容
 */
public class BookRequest extends BaseRequest {

	/**
	 * Positional format specifiers: CHAPTERS_URL takes the book id, and CHAPTER_CONTENT_URL takes
	 * the book id and then the chapter id.
	 */
	static final String CHAPTERS_URL = "http://api.novel.example/book/chapters/%1$s.json";
	static final String CHAPTER_CONTENT_URL = "http://api.novel.example/book/chapter/content/%1$s/%2$s.json";

	private static BookRequest instance;

	public static synchronized BookRequest getInstance() {
		if (instance == null) {
			instance = new BookRequest();
		}
		return instance;
	}

	/**
	 * Every request gets an empty, non-null parameter map.
	 */
	private ServerRequestWrapper get(String url) {
		ServerRequestWrapper request = new ServerRequestWrapper();
		request.setAction(url);
		request.setParams(new HashMap<String, String>());
		request.setHttpMethod(NetworkService.HttpRequestMethod.GET);
		return request;
	}

	public ReadBook getBookInfo(String bookId) throws ErrorMsgException {
		return requestData(get(String.format(ApiUrls.bookInfoUrl, bookId)), new DataCallback<ReadBook>() {
			@Override
			public ReadBook onData(JSONObject data) throws ErrorMsgException {
				ReadBook book = BookParser.parse(data);
				// author_tag is optional; without it the book keeps whatever BookParser set.
				JSONObject author = data.optJSONObject("author_tag");
				if (author != null) {
					book.setAuthor(UserParser.parseTagUser(author));
				}
				return book;
			}
		});
	}

	/** 完本页推荐的作品 */
	public List<ReadBook> getRelativeBooks(String bookId) throws ErrorMsgException {
		return requestData(get(String.format(ApiUrls.recommendBooksInBookEndUrl, bookId)), new DataCallback<List<ReadBook>>() {
			@Override
			public List<ReadBook> onData(JSONObject data) throws ErrorMsgException {
				List<ReadBook> books = new ArrayList<ReadBook>();
				JSONArray array = data.optJSONArray("books");
				// A missing books array gives an empty list, not an error.
				for (int i = 0; array != null && i < array.length(); i++) {
					books.add(BookParser.parse(array.optJSONObject(i)));
				}
				return books;
			}
		});
	}

	/** 作品目录，按顺序 */
	public List<ReadChapter> getChapters(final String bookId) throws ErrorMsgException {
		return requestData(get(String.format(CHAPTERS_URL, bookId)), new DataCallback<List<ReadChapter>>() {
			@Override
			public List<ReadChapter> onData(JSONObject data) throws ErrorMsgException {
				List<ReadChapter> chapters = new ArrayList<ReadChapter>();
				JSONArray array = data.optJSONArray("chapters");
				for (int i = 0; array != null && i < array.length(); i++) {
					// bookId is final so the callback can capture it; every chapter gets the
					// caller's book id rather than one from the JSON.
					chapters.add(parseChapter(bookId, array.optJSONObject(i)));
				}
				return chapters;
			}
		});
	}

	/**
	 * Missing keys fall back to the opt defaults: "" for strings, 0 for numbers and false for
	 * flags. {"id":"7","title":"A"} gives chapter id "7", name "A", a word count of 0 and both
	 * guard flags false.
	 */
	static ReadChapter parseChapter(String bookId, JSONObject json) {
		ReadChapter chapter = new ReadChapter();
		chapter.setBookId(bookId);
		chapter.setChapterId(json.optString("id"));
		chapter.setChapterName(json.optString("title"));
		chapter.setWordCount(json.optInt("word_count"));
		chapter.setImageCount(json.optInt("image_count"));
		chapter.setTimeStamp_value(json.optLong("timestamp_value"));
		chapter.setOrderValue(json.optDouble("order_value", 0));
		chapter.setHtmlUrl(json.optString("html_url"));
		chapter.setSubscript_flag(json.optInt("subscript_flag"));
		chapter.setUser_subscript_flag(json.optInt("user_subscript_flag"));
		chapter.setGuard_flag(json.optBoolean("guard_flag"));
		chapter.setUser_guard_flag(json.optBoolean("user_guard_flag"));
		chapter.setChapter_coins(json.optInt("chapter_coins"));
		chapter.setPromot_chapter_coins(json.optInt("promot_chapter_coins"));
		chapter.setOriginalEnergy(json.optInt("original_energy"));
		chapter.setRealEnergy(json.optInt("real_energy"));
		return chapter;
	}

	/** 章节的 html 内容 */
	public String getChapterContent(String bookId, String chapterId) throws ErrorMsgException {
		return requestData(get(getChapterUrl(bookId, chapterId)), new DataCallback<String>() {
			@Override
			public String onData(JSONObject data) throws ErrorMsgException {
				// The null fallback separates a missing key from an empty string: a missing key
				// becomes an error, while "" is returned as is.
				String content = data.optString("content", null);
				if (content == null) {
					throw new ErrorMsgException("章节内容为空");
				}
				return content;
			}
		});
	}

	/** 章节内容的地址，也是章节中相对图片地址的基准 */
	public String getChapterUrl(String bookId, String chapterId) {
		// Fills CHAPTER_CONTENT_URL in order: bookId first, then chapterId.
		return String.format(CHAPTER_CONTENT_URL, bookId, chapterId);
	}
}
