/*
 * Covers the writing-contest endpoints on one shared instance, all relative to HOST. Three private
 * helpers carry most calls: page and object issue GETs through requestData and parse the data
 * object into a Pagination or a single bean. post issues a POST through execute and returns the
 * server's msg text. Public methods assemble contest, book or association ids into the path and
 * add offset, count or sort parameters. Joinable books and competition info read their data
 * separately, through Gson and EssaycontestParser.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.solicit.EssaycontestBookCompetitionInfo;
import com.lordalio.content.bean.solicit.EssaycontestDetail;
import com.lordalio.content.bean.solicit.EssaycontestJoinableBook;
import com.lordalio.content.bean.solicit.EssaycontestPortal;
import com.lordalio.content.bean.solicit.basic.EssaycontestAssociationTag;
import com.lordalio.content.bean.solicit.basic.EssaycontestBasic;
import com.lordalio.content.bean.solicit.basic.EssaycontestBookTag;
import com.lordalio.content.network.parser.EssaycontestParser;
import com.lordalio.content.remote.BaseRequest;

import java.util.List;
import java.util.Map;

/**
 * 征文活动的接口：活动列表、详情、规则、各榜单，投稿、退出、投票，为征文创建作品
 */
public class EssaycontestApi extends BaseRequest {

	private static final String HOST = "http://api.bookapp.example/essaycontest";

	private static EssaycontestApi instance;

	public static synchronized EssaycontestApi getInstance() {
		if (instance == null) {
			instance = new EssaycontestApi();
		}
		return instance;
	}

	/**
	 * path is appended to HOST unchanged, so it must begin with a slash.
	 */
	private <T> Pagination<T> page(String path, Map<String, String> params, Class<T> type) throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + path, params), data -> RequestHelper.page(data, type));
	}

	private <T> T object(String path, Class<T> type) throws ErrorMsgException {
		return requestData(RequestHelper.get(HOST + path, null), data -> RequestHelper.parse(data, type));
	}

	/** POST，返回服务端的提示文字 */
	private String post(String path, Map<String, String> params) throws ErrorMsgException {
		// optString gives an empty string when the response has no msg, so this never returns
		// null.
		return execute(RequestHelper.post(HOST + path, params)).optString("msg");
	}

	public Pagination<EssaycontestBasic> getEssaycontestList(int offset, int count) throws ErrorMsgException {
		return page("/list.json", RequestHelper.params("offset", offset, "count", count), EssaycontestBasic.class);
	}

	public EssaycontestPortal getEssaycontestPortal(int essaycontestId) throws ErrorMsgException {
		return object("/" + essaycontestId + "/portal.json", EssaycontestPortal.class);
	}

	public EssaycontestDetail getEssaycontestDetail(int essaycontestId) throws ErrorMsgException {
		return object("/" + essaycontestId + "/detail.json", EssaycontestDetail.class);
	}

	/**
	 * 参赛作品榜单，rankType：renqi 人气榜，redu 热度榜；sort：0 全部作品，1 入围作品
	 */
	public Pagination<EssaycontestBookTag> getRankList(int essaycontestId, int sort, int offset, int count, String rankType)
			throws ErrorMsgException {
		// For example, contest 5, sort 1, offset 0, count 20 and rankType renqi request the path
		// /5/rank/renqi.json with sort=1, offset=0 and count=20.
		return page("/" + essaycontestId + "/rank/" + rankType + ".json",
				RequestHelper.params("sort", sort, "offset", offset, "count", count), EssaycontestBookTag.class);
	}

	/** 一个社团的参赛作品榜 */
	public Pagination<EssaycontestBookTag> getAssociationRankList(int essaycontestId, int associationId, int sort, int offset,
			int count) throws ErrorMsgException {
		// This ranks books inside one association; getAssociationRanklist below ranks the
		// associations themselves.
		return page("/" + essaycontestId + "/association/" + associationId + "/rank.json",
				RequestHelper.params("sort", sort, "offset", offset, "count", count), EssaycontestBookTag.class);
	}

	/** 社团排行榜 */
	public Pagination<EssaycontestAssociationTag> getAssociationRanklist(int essaycontestId, int offset, int count)
			throws ErrorMsgException {
		return page("/" + essaycontestId + "/association/rank.json", RequestHelper.params("offset", offset, "count", count),
				EssaycontestAssociationTag.class);
	}

	public Pagination<EssaycontestBookTag> getBookUpdateStates(int essaycontestId, int offset, int count) throws ErrorMsgException {
		return page("/" + essaycontestId + "/book/updates.json", RequestHelper.params("offset", offset, "count", count),
				EssaycontestBookTag.class);
	}

	/** 当前作者可以投到这个征文的作品 */
	public List<EssaycontestJoinableBook> getJoinableBooks(int essaycontestId) throws ErrorMsgException {
		// The books array obtained through RequestHelper.array is deserialized with
		// RequestHelper.GSON, and the TypeToken supplies the list element type.
		return requestData(RequestHelper.get(HOST + "/" + essaycontestId + "/joinable/books.json", null),
				data -> RequestHelper.GSON.fromJson(RequestHelper.array(data, "books"),
						new TypeToken<List<EssaycontestJoinableBook>>() {
						}.getType()));
	}

	public void submitToEssaycontest(int essaycontestId, int bookId) throws ErrorMsgException {
		// Any message returned by post is discarded here.
		post("/" + essaycontestId + "/submit/" + bookId + ".json", null);
	}

	/** 报名参加征文，返回服务端的提示 */
	public String joinEssaycontest(int essaycontestId) throws ErrorMsgException {
		return post("/" + essaycontestId + "/join.json", null);
	}

	public void quitEssaycontest(int essaycontestId, int bookId) throws ErrorMsgException {
		post("/" + essaycontestId + "/quit/" + bookId + ".json", null);
	}

	/** 在服务端为征文登记新建的作品 */
	public Boolean createContestBook(int essaycontestId, long bookId, String bookName) throws ErrorMsgException {
		// bookId is sent as book_id together with book_name. The returned msg is ignored, and true
		// is returned whenever post completes without throwing.
		post("/" + essaycontestId + "/book/create.json", RequestHelper.params("book_id", bookId, "book_name", bookName));
		return true;
	}

	/** 作品的参赛情况（票数、人气、排名） */
	public EssaycontestBookCompetitionInfo getBookCompetitionInfo(String bookId) throws ErrorMsgException {
		// Uses execute rather than requestData and hands the raw data object, which optJSONObject
		// leaves null when absent, to EssaycontestParser.
		return EssaycontestParser.parseCompetitionInfo(execute(RequestHelper.get(
				HOST + "/book/" + bookId + "/competition/info.json", null)).optJSONObject("data"));
	}

	/** 为作品投一票，返回服务端的提示 */
	public String vote(int essaycontestId, String bookId) throws ErrorMsgException {
		// The bookId string goes straight into the path; for example, contest 3 and book "88" post
		// to /3/vote/88.json.
		return post("/" + essaycontestId + "/vote/" + bookId + ".json", null);
	}
}
