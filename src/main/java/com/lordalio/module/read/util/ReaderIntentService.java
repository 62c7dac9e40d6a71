/*
 * Loads book catalogs and chapter HTML for the reader and publishes each result as a ReaderMessage
 * on the default EventBus. Catalogs come from the network and are saved to the database, falling
 * back to the saved rows on failure. Chapters are read from
 * files/chapters/<bookId>/<chapterId>.html when present; otherwise they are fetched and stored,
 * unless the page marks itself as a guard or subscription preview. The static load methods share
 * one background thread, so their requests finish in submission order. Intents handled by the
 * service call the same helpers on the service's own thread. Author preview reads local drafts
 * instead.
 */
package com.lordalio.module.read.util;

import android.app.IntentService;
import android.content.Intent;

import com.ixneren.gluepudding.core.BaseApp;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.ReadChapter;
import com.lordalio.content.db.DatabaseHelper;
import com.lordalio.content.db.dao.ReadChapterDao;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.db.model.WriteChapter;
import com.lordalio.content.util.BookOutlinePaths;
import com.lordalio.content.net.request.BookRequest;
import com.lordalio.message.reader.ReaderMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * 取目录和章节内容，并存到本地：目录存数据库，章节 html 存在应用文件目录下
 * （守护、订阅章节的试读内容不存，购买或守护后要重新取）。结果以 ReaderMessage 发出。
 *
 * 作为服务接收的 Intent：ACTION 1 取 DATA 中的章节，ACTION 2 作品的守护状态变了，删掉它存下的章节。
 */
public class ReaderIntentService extends IntentService {

	public static final int ACTION_LOAD_CHAPTER = 1;
	public static final int ACTION_GUARD_CHANGED = 2;

	/**
	 * All static entry points share this thread, so a reset queued after a load runs only once
	 * that load is done.
	 */
	private static final ExecutorService worker = Executors.newSingleThreadExecutor();

	public ReaderIntentService() {
		super("ReaderIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		ReaderMessage data = (ReaderMessage) intent.getSerializableExtra("DATA");
		// Without a DATA message nothing is done, whatever the action.
		if (data == null) {
			return;
		}
		// A missing action defaults to 0, and 0 or any other unknown value is ignored.
		int action = intent.getIntExtra("ACTION", 0);
		if (action == ACTION_LOAD_CHAPTER) {
			// Runs directly on the service thread, not on the shared worker.
			fetchChapter(data.getBookId(), data.getChapterId());
		} else if (action == ACTION_GUARD_CHANGED) {
			deleteDir(bookDir(data.getBookId()));
		}
	}

	/** 取作品目录，失败时用本地存的目录 */
	public static void loadCatalog(final String bookId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				fetchCatalog(bookId);
			}
		});
	}

	/** 取章节内容，本地有存时直接用 */
	public static void loadChapter(final String bookId, final String chapterId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				fetchChapter(bookId, chapterId);
			}
		});
	}

	/** 章节内容是否已存到本地 */
	public static boolean isChapterStored(String bookId, String chapterId) {
		// This only checks that the file exists. It is true for chapters saved by fetchChapter and
		// false for locked chapters, which are never saved.
		return chapterFile(bookId, chapterId).exists();
	}

	/** 删掉一章存下的内容 */
	public static void removeChapter(String bookId, String chapterId) {
		chapterFile(bookId, chapterId).delete();
	}

	/** 删掉作品存下的全部章节 */
	public static void removeBook(String bookId) {
		// Deletes right away on the caller's thread, unlike reset, which goes through the worker.
		deleteDir(bookDir(bookId));
	}

	/** 用户换了（登录、退出），付费内容因人而异，存下的章节都不再可用 */
	public static void reset() {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				deleteDir(rootDir());
			}
		});
	}

	/** 升级后旧版本存下的章节作废 */
	public static void upgrade() {
		// Reuses reset, so the whole chapters directory is cleared on the worker thread.
		reset();
	}

	/** 作者预览：本地作品（本地 id）当作要读的作品，没有时为 null */
	public static ReadBook previewBook(String localBookId) {
		// The local id must be numeric, since parseLong throws otherwise. The returned book
		// carries only an id and a name.
		WriteBook writeBook = DatabaseHelper.getInstance().getTangYuanDatabase().getBookAuthorDao()
				.findByLocalBookId(Long.parseLong(localBookId));
		if (writeBook == null) {
			return null;
		}
		ReadBook book = new ReadBook();
		book.setId(localBookId);
		book.setName(writeBook.getName());
		return book;
	}

	/** 作者预览的目录：本地作品的各章，按顺序 */
	public static void loadPreviewCatalog(final String localBookId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				List<ReadChapter> chapters = new ArrayList<ReadChapter>();
				for (WriteChapter written : DatabaseHelper.getInstance().getTangYuanDatabase().getChapterAuthorDao()
						.findSortedChapterByLocalBookId(Long.parseLong(localBookId), true)) {
					ReadChapter chapter = new ReadChapter();
					chapter.setBookId(localBookId);
					// Chapter ids are the local ids as strings, which loadPreviewChapter parses
					// back with parseLong.
					chapter.setChapterId(String.valueOf(written.getId()));
					chapter.setChapterName(written.getTitle());
					chapters.add(chapter);
				}
				EventBus.getDefault().post(new ReaderMessage().setBookId(localBookId)
						.setType(ReaderMessage.TYPE_CATALOG).setChapters(chapters));
			}
		});
	}

	/** 作者预览的章节内容：正在编辑的草稿优先，否则是本地存的 content.xml */
	public static void loadPreviewChapter(final String localBookId, final String localChapterId) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				long bookId = Long.parseLong(localBookId);
				long chapterId = Long.parseLong(localChapterId);
				File dir = new File(BookOutlinePaths.getDraftDir(chapterId, bookId));
				// The draft wins only when its content.xml exists. Otherwise the saved content
				// directory is used, even if its file is missing too.
				if (!new File(dir, "content.xml").exists()) {
					dir = new File(BookOutlinePaths.getContentDir(chapterId, bookId));
				}
				// The directory URI becomes the base URI, so relative references in the content
				// resolve against that folder. readFile gives null if the file can't be read.
				EventBus.getDefault().post(new ReaderMessage().setBookId(localBookId).setChapterId(localChapterId)
						.setType(ReaderMessage.TYPE_CHAPTER)
						.setContent(readFile(new File(dir, "content.xml")), dir.toURI().toString()));
			}
		});
	}

	static void fetchCatalog(String bookId) {
		List<ReadChapter> chapters;
		ReadChapterDao dao = DatabaseHelper.getInstance().getTangYuanDatabase().getReadChapterDao();
		try {
			// Chapters from the network are posted in the order returned; only the fallback path
			// sorts.
			chapters = BookRequest.getInstance().getChapters(bookId);
			for (ReadChapter chapter : chapters) {
				chapter.setBookId(bookId);
				try {
					// A failed row is logged and skipped, so one bad chapter does not stop the
					// rest from being saved.
					dao.createOrUpdate(chapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (ErrorMsgException e) {
			chapters = new ArrayList<ReadChapter>();
			try {
				// The fallback reads this book's saved rows. If that also fails, an empty list is
				// posted.
				chapters.addAll(dao.queryForEq("book_id", bookId));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			Collections.sort(chapters, new Comparator<ReadChapter>() {
				@Override
				public int compare(ReadChapter a, ReadChapter b) {
					// Sorts by ascending order value, for example 1.0, 1.5, 2.0.
					return Double.compare(a.getOrderValue(), b.getOrderValue());
				}
			});
		}
		EventBus.getDefault().post(new ReaderMessage().setBookId(bookId)
				.setType(ReaderMessage.TYPE_CATALOG).setChapters(chapters));
	}

	static void fetchChapter(String bookId, String chapterId) {
		// The base URI is the network chapter URL even when the content comes from the stored
		// file.
		String baseUri = BookRequest.getInstance().getChapterUrl(bookId, chapterId);
		File file = chapterFile(bookId, chapterId);
		// An unreadable file gives null, which falls through to a network fetch.
		String content = file.exists() ? readFile(file) : null;
		if (content == null) {
			try {
				content = BookRequest.getInstance().getChapterContent(bookId, chapterId);
				// Preview content is not stored, so the chapter is fetched again once it becomes
				// readable.
				if (!isLocked(content)) {
					writeFile(file, content);
				}
			} catch (ErrorMsgException e) {
				// On failure content stays null, and a message with null content is still posted.
				e.printStackTrace();
			}
		}
		EventBus.getDefault().post(new ReaderMessage().setBookId(bookId).setChapterId(chapterId)
				.setType(ReaderMessage.TYPE_CHAPTER).setContent(content, baseUri));
	}

	/** 内容头部标明是守护章节或订阅章节时，发来的只是试读 */
	static boolean isLocked(String html) {
		// A meta element named chapter:guard or chapter:subscript with content "1" marks the
		// chapter as locked; any other content value does not.
		for (Element meta : Jsoup.parse(html).getElementsByTag("meta")) {
			String name = meta.attr("name");
			if (("chapter:guard".equals(name) || "chapter:subscript".equals(name))
					&& "1".equals(meta.attr("content"))) {
				return true;
			}
		}
		return false;
	}

	private static File rootDir() {
		return new File(BaseApp.getApp().getFilesDir(), "chapters");
	}

	private static File bookDir(String bookId) {
		return new File(rootDir(), String.valueOf(bookId));
	}

	static File chapterFile(String bookId, String chapterId) {
		return new File(bookDir(bookId), chapterId + ".html");
	}

	private static String readFile(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The buffer is sized from the file length. Reading stops early at end of stream,
				// and only the bytes actually read are decoded as UTF-8.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return new String(data, 0, read, "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	private static void writeFile(File file, String content) {
		// Creates the book directory on the first write.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			// A failed write removes the partial file, so isChapterStored and fetchChapter never
			// see truncated content.
			file.delete();
		}
	}

	private static void deleteDir(File dir) {
		// listFiles returns null for a plain file or a missing path. That ends the recursion, and
		// delete is still attempted.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				deleteDir(f);
			}
		}
		dir.delete();
	}
}
