/*
 * A cached DAO over ReadBook keyed by id. The create and update overrides serialise the nested
 * objects before every write, and the query methods here rebuild them after reading. Rows read
 * through inherited calls such as queryForId come back without those objects. Database errors are
 * printed and swallowed, giving null, 0, an empty list or no change.
 */
package com.lordalio.content.db.dao;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.core.BaseCacheDao;
import com.ixneren.gluepudding.util.StringUtil;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lordalio.content.bean.book.BookTag;
import com.lordalio.content.bean.book.CartoonInfo;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.book.RedPacketInfo;
import com.lordalio.content.bean.guard.BookGuardInfo;
import com.lordalio.content.bean.reward.BookRewardInfo;
import com.lordalio.content.bean.user.TagUser;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 读者本地的书籍（ty_read_book）：收藏（isFav=1）、最近阅读（lastreadtime&gt;0）、离线下载（loadstatus=1）。
 * 作者、标签等对象以JSON字符串列保存，写入前转为字符串，读出后还原。
 * isSync=1 表示该书已移出最近阅读列表，等待与服务端同步删除。
 */
public class ReadBookDao extends BaseCacheDao<ReadBook, String> {

	/**
	 * One Gson instance is shared by toColumns and fromColumns for all seven JSON columns.
	 */
	private final Gson gson = new Gson();

	public ReadBookDao(ConnectionSource connectionSource, DatabaseTableConfig<ReadBook> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}

	@Override
	public int create(ReadBook book) throws SQLException {
		// toColumns must run before the insert so the JSON columns match the in-memory objects.
		// The same holds for update and createOrUpdate below.
		toColumns(book);
		return super.create(book);
	}

	@Override
	public int update(ReadBook book) throws SQLException {
		toColumns(book);
		return super.update(book);
	}

	@Override
	public Dao.CreateOrUpdateStatus createOrUpdate(ReadBook book) throws SQLException {
		toColumns(book);
		return super.createOrUpdate(book);
	}

	public ReadBook getBookByID(String id) {
		try {
			return fromColumns(queryForId(id));
		} catch (SQLException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getLastReadChapterID(String id) {
		ReadBook book = getBookByID(id);
		return book == null ? "" : book.getLast_read_chapterid();
	}

	/**
	 * 保存服务端的书籍信息，保留本地才有的阅读、下载、收藏状态
	 */
	public void insertOrUpdateBookInfo(ReadBook book) {
		// A book without an id cannot be keyed, so it is dropped without notice.
		if (book == null || book.getId() == null) {
			return;
		}
		try {
			ReadBook local = queryForId(book.getId());
			if (local != null) {
				// Each rule here keeps the local value only when the incoming value is unset: a
				// zero time, an empty chapter id, not loaded, or not a favourite. For example, an
				// incoming lastreadtime of 0 over a stored 5000 saves 5000.
				if (book.getLastreadtime() == 0) {
					book.setLastreadtime(local.getLastreadtime());
				}
				if (StringUtil.isEmpty(book.getLast_read_chapterid())) {
					book.setLast_read_chapterid(local.getLast_read_chapterid());
				}
				// The download flag and its time move together, so a server refresh that knows
				// nothing of a download never clears a stored one.
				if (!book.isLoad() && local.isLoad()) {
					book.setloadstatus(true);
					book.setloadtime(local.getloadtime());
				}
				// Favourite state is copied from the local row only when both the int field and
				// the fav flag say no. The two-argument overload creates that case when it passes
				// false, and then clears isFav itself.
				if (book.isFav() == 0 && !book.fav) {
					book.setFav(local.isFav());
				}
				if (book.getFavTime() == 0) {
					book.setFavTime(local.getFavTime());
				}
				if (book.getLastDirectorySyncDate() == 0) {
					book.setLastDirectorySyncDate(local.getLastDirectorySyncDate());
				}
				// The stored update mark is kept only when the incoming book carries neither
				// isupdate nor upateread.
				if (book.getIsupdate() == 0 && book.getUpateread() == 0) {
					book.setIsupdate(local.getIsupdate());
				}
				// isSync always comes from the local row, so a book marked for server deletion
				// stays marked after a refresh.
				book.setSync(local.isSync());
			}
			// A true fav flag wins over every copy above and is stored as isFav 1.
			if (book.fav) {
				book.setFav(1);
			}
			book.getUid(); // 记下当前账号
			// This goes through the createOrUpdate override, so toColumns runs here.
			createOrUpdate(book);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public void insertOrUpdateBookInfo(ReadBook book, boolean isFav) {
		if (book == null) {
			return;
		}
		book.setFav(isFav ? 1 : 0);
		book.fav = isFav;
		insertOrUpdateBookInfo(book);
		if (!isFav && book.getId() != null) {
			// This step is needed because the merge copies a stored favourite back when isFav is
			// false. For example, a stored favourite that is unfavourited here is first saved as a
			// favourite, then set to 0 by this update.
			book.setFav(0);
			updateColumns(book.getId(), new String[] { "isFav" }, new Object[] { 0 });
		}
	}

	public void insertOrUpdateBookInfo(List<ReadBook> books) {
		for (int i = 0; books != null && i < books.size(); i++) {
			insertOrUpdateBookInfo(books.get(i));
		}
	}

	/**
	 * favIds 为服务端的收藏列表：其中的书标记为收藏，其它书取消收藏
	 */
	public void clearFavBook(String[] favIds) {
		List<String> ids = Arrays.asList(favIds);
		try {
			UpdateBuilder<ReadBook, String> clear = updateBuilder();
			// Two passes. The first clears favourites that are not in favIds, or all of them when
			// favIds is empty; the second marks each listed id that has a row. For example, stored
			// favourites A and B with favIds [B, C] clear A and mark B, and mark C only if C is
			// already stored, since updates add no rows.
			clear.updateColumnValue("isFav", 0);
			if (ids.isEmpty()) {
				clear.where().eq("isFav", 1);
			} else {
				clear.where().eq("isFav", 1).and().notIn("id", ids);
			}
			clear.update();
			if (!ids.isEmpty()) {
				UpdateBuilder<ReadBook, String> mark = updateBuilder();
				mark.updateColumnValue("isFav", 1);
				mark.where().in("id", ids);
				mark.update();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收藏的书，最近收藏的在前
	 */
	public List<ReadBook> getFavBookList(int start, int count) {
		try {
			QueryBuilder<ReadBook, String> builder = queryBuilder();
			builder.where().eq("isFav", 1);
			// start is a row offset and count is a page size. For example, start 20 with count 10
			// gives the 21st to 30th most recent favourites.
			builder.orderBy("favTime", false).offset((long) start).limit((long) count);
			return fromColumns(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	/**
	 * favIds 中在本地还不是收藏书的id
	 */
	public ArrayList<String> getNotYetDownloadFavBookids(List<String> favIds) {
		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; favIds != null && i < favIds.size(); i++) {
			// This runs one lookup per id, and an id with no stored row is also returned.
			ReadBook book = getBookByID(favIds.get(i));
			if (book == null || !book.isbookFav()) {
				result.add(favIds.get(i));
			}
		}
		return result;
	}

	/**
	 * 有更新且未读的收藏书
	 */
	public List<ReadBook> getUpdateBookListUnRead() {
		try {
			QueryBuilder<ReadBook, String> builder = queryBuilder();
			builder.where().eq("isFav", 1).and().eq("isupdate", 1);
			builder.orderBy("udpateTime", false);
			return fromColumns(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	public int updateunreadcount() {
		try {
			return (int) queryBuilder().where().eq("isFav", 1).and().eq("isupdate", 1).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 最近阅读的书，最近读的在前，最多 count 本
	 */
	public List<ReadBook> getRecomReadList(int count) {
		try {
			QueryBuilder<ReadBook, String> builder = queryBuilder();
			// Books marked isSync are hidden from recent reading, even though their lastreadtime
			// stays set until clearReadHistory resets it.
			builder.where().gt("lastreadtime", 0).and().eq("isSync", false);
			builder.orderBy("lastreadtime", false).limit((long) count);
			return fromColumns(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	public int getRecomReadCount() {
		try {
			return (int) queryBuilder().where().gt("lastreadtime", 0).and().eq("isSync", false).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 离线下载的书，最近下载的在前
	 */
	public List<ReadBook> getCachedBooks() {
		try {
			QueryBuilder<ReadBook, String> builder = queryBuilder();
			builder.where().eq("loadstatus", 1);
			builder.orderBy("loadtime", false);
			return fromColumns(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	public int getLoadedCount() {
		try {
			return (int) queryBuilder().where().eq("loadstatus", 1).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 书名含关键字的收藏、最近阅读或离线的书
	 */
	public List<ReadBook> searchBooks(String keyword) {
		try {
			QueryBuilder<ReadBook, String> builder = queryBuilder();
			// Builds name LIKE %keyword% AND (isFav = 1 OR lastreadtime > 0 OR loadstatus = 1).
			// The keyword goes in as typed, so any % or _ in it act as wildcards.
			Where<ReadBook, String> where = builder.where();
			where.and(where.like("name", "%" + keyword + "%"),
					where.or(where.eq("isFav", 1), where.gt("lastreadtime", 0), where.eq("loadstatus", 1)));
			builder.orderBy("lastreadtime", false);
			return fromColumns(builder.query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	public void UpdateBookLoadStatus(ReadBook book) {
		updateColumns(book.getId(), new String[] { "loadstatus", "loadtime" },
				new Object[] { book.isLoad() ? 1 : 0, book.getloadtime() });
	}

	/**
	 * 离线内容已删除
	 */
	public void clearLoaded(String id) {
		updateColumns(id, new String[] { "loadstatus" }, new Object[] { 0 });
	}

	public void updatecommented(String id, boolean commented) {
		updateColumns(id, new String[] { "commented" }, new Object[] { commented ? 1 : 0 });
	}

	public void updateBookCommentCount(String id, long count) {
		updateColumns(id, new String[] { "commentCount" }, new Object[] { count });
	}

	/**
	 * 最近阅读列表之外（不在 recentIds 中）的已读书标记为待同步删除
	 */
	public void overdueReadHistory(List<String> recentIds) {
		try {
			UpdateBuilder<ReadBook, String> builder = updateBuilder();
			// recentIds is the server's recent list, and every read book outside it is flagged.
			// For example, read books A, B and C with recentIds [A] flag B and C.
			builder.updateColumnValue("isSync", true);
			builder.where().gt("lastreadtime", 0).and().notIn("id", recentIds);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public List<ReadBook> getOverdueReadHistory() {
		try {
			return fromColumns(queryBuilder().where().eq("isSync", true).query());
		} catch (SQLException e) {
			e.printStackTrace();
			return new ArrayList<ReadBook>();
		}
	}

	/**
	 * 服务端已删除的阅读记录：清除本地阅读时间和待同步标记
	 */
	public void deleteOverdueReadHistory(List<String> ids) {
		clearReadHistory(ids);
	}

	/**
	 * 从最近阅读中删除所选的书
	 */
	public void deleteSelectOverdueReadHistory(List<String> ids) {
		clearReadHistory(ids);
	}

	private void clearReadHistory(List<String> ids) {
		try {
			UpdateBuilder<ReadBook, String> builder = updateBuilder();
			// A lastreadtime of 0 drops the book from every recent-reading query, and clearing
			// isSync keeps it out of getOverdueReadHistory.
			builder.updateColumnValue("lastreadtime", 0);
			builder.updateColumnValue("isSync", false);
			builder.where().in("id", ids);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes only the given columns of one row, found by id, and leaves the JSON columns
	 * untouched, so toColumns is not needed. Columns and values pair by index.
	 */
	private void updateColumns(String id, String[] columns, Object[] values) {
		try {
			UpdateBuilder<ReadBook, String> builder = updateBuilder();
			for (int i = 0; i < columns.length; i++) {
				builder.updateColumnValue(columns[i], values[i]);
			}
			builder.where().eq("id", id);
			builder.update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	private void toColumns(ReadBook book) {
		// A null object is stored as an empty string, which fromColumns skips, so that field stays
		// as loaded.
		book.setAuthorJson(book.getAuthor() == null ? "" : gson.toJson(book.getAuthor()));
		book.setTagJson(book.getTagList() == null ? "" : gson.toJson(book.getTagList()));
		book.setBooktagsJson(book.getBookTags() == null ? "" : gson.toJson(book.getBookTags()));
		book.setGuardInfoJson(book.getGuardInfo() == null ? "" : gson.toJson(book.getGuardInfo()));
		book.setCartoonInfoJson(book.getCartoon_info() == null ? "" : gson.toJson(book.getCartoon_info()));
		book.setRewardInfoJson(book.getRewardInfo() == null ? "" : gson.toJson(book.getRewardInfo()));
		book.setRed_packet_infoJson(book.getRedPacketInfo() == null ? "" : gson.toJson(book.getRedPacketInfo()));
	}

	private ReadBook fromColumns(ReadBook book) {
		if (book == null) {
			return null;
		}
		if (StringUtil.isNotEmpty(book.getAuthorJson())) {
			book.setAuthor(gson.fromJson(book.getAuthorJson(), TagUser.class));
		}
		if (StringUtil.isNotEmpty(book.getTagJson())) {
			// TypeToken keeps the generic element type that a plain class literal would lose, so
			// the lists hold String and BookTag elements.
			book.setTagList(gson.<List<String>>fromJson(book.getTagJson(), new TypeToken<List<String>>() {
			}.getType()));
		}
		if (StringUtil.isNotEmpty(book.getBooktagsJson())) {
			book.bookTags = gson.fromJson(book.getBooktagsJson(), new TypeToken<ArrayList<BookTag>>() {
			}.getType());
		}
		if (StringUtil.isNotEmpty(book.getGuardInfoJson())) {
			book.setGuardInfo(gson.fromJson(book.getGuardInfoJson(), BookGuardInfo.class));
		}
		if (StringUtil.isNotEmpty(book.getCartoonInfoJson())) {
			book.setCartoon_info(gson.fromJson(book.getCartoonInfoJson(), CartoonInfo.class));
		}
		if (StringUtil.isNotEmpty(book.getRewardInfoJson())) {
			book.setRewardInfo(gson.fromJson(book.getRewardInfoJson(), BookRewardInfo.class));
		}
		if (StringUtil.isNotEmpty(book.getRed_packet_infoJson())) {
			book.setRedPacketInfo(gson.fromJson(book.getRed_packet_infoJson(), RedPacketInfo.class));
		}
		return book;
	}

	private List<ReadBook> fromColumns(List<ReadBook> books) {
		for (ReadBook book : books) {
			fromColumns(book);
		}
		return books;
	}
}
