/*
 * Drives the red-packet flow. prepareRedPacket gets the dropped packet's item and a token, and
 * openRedPacket must then be called with that item id and token. makeRedPacket puts a reward's
 * packet into a work, and three paged reads list open records, make records and works that have
 * packets. Every call blocks in requestData with an anonymous DataCallback, and one instance is
 * shared.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.book.RedPacketBook;
import com.lordalio.content.bean.book.RedPacketBookResult;
import com.lordalio.content.bean.book.RedPacketConsumeItem;
import com.lordalio.content.bean.book.RedPacketDetail;
import com.lordalio.content.bean.book.RedPacketMakeDetailInfo;
import com.lordalio.content.bean.book.RedPacketMakeItem;
import com.lordalio.content.bean.book.RedPacketPrepareInfo;
import com.lordalio.content.remote.BaseRequest;

import org.json.JSONObject;

/**
 * 阅读红包：落红包、拆红包、打赏后包红包，以及作品的红包记录和有红包的作品
 */
public class RedPacketRequest extends BaseRequest {

	/**
	 * %1$s is the book id. The URL constants are package-private, so other classes in this package
	 * can read them.
	 */
	static final String PREPARE_URL = "http://api.novel.example/redpacket/prepare/%1$s.json";
	/**
	 * Two positional slots: the book id, then the item id. The long itemId is formatted as decimal
	 * text by %s.
	 */
	static final String OPEN_URL = "http://api.novel.example/redpacket/open/%1$s/%2$s.json";
	static final String MAKE_URL = "http://api.novel.example/redpacket/make/%1$s.json";
	static final String OPEN_RECORDS_URL = "http://api.novel.example/redpacket/open/records/%1$s.json";
	static final String MAKE_RECORDS_URL = "http://api.novel.example/redpacket/make/records/%1$s.json";
	static final String BOOKS_URL = "http://api.novel.example/redpacket/books.json";

	private static RedPacketRequest instance;

	public static synchronized RedPacketRequest getInstance() {
		if (instance == null) {
			instance = new RedPacketRequest();
		}
		return instance;
	}

	/** 读够了字数和时间，请服务器给这位读者落一个红包；没有可落的红包时 id 为 0 */
	public RedPacketPrepareInfo prepareRedPacket(String bookId) throws ErrorMsgException {
		// Empty params make a POST with no form fields; the book id is in the path.
		return requestData(RequestHelper.post(String.format(PREPARE_URL, bookId), RequestHelper.params()),
				new DataCallback<RedPacketPrepareInfo>() {
					@Override
					public RedPacketPrepareInfo onData(JSONObject data) throws ErrorMsgException {
						// The info is built by hand. packet_item goes through Gson into
						// RedPacketMakeDetailInfo, or becomes null when absent because parse maps
						// null to null.
						RedPacketPrepareInfo info = new RedPacketPrepareInfo();
						info.setPacketMakeDetailInfo(RequestHelper.parse(data.optJSONObject("packet_item"),
								RedPacketMakeDetailInfo.class));
						// optString gives "" when there is no token. The token is what
						// openRedPacket must send back.
						info.setToken(data.optString("token"));
						return info;
					}
				});
	}

	/** 拆开落下的红包，返回拆到的金币数 */
	public int openRedPacket(String bookId, long itemId, String token) throws ErrorMsgException {
		// itemId and token are expected to come from the result of prepareRedPacket.
		return requestData(RequestHelper.post(String.format(OPEN_URL, bookId, itemId), RequestHelper.params("token", token)),
				new DataCallback<Integer>() {
					@Override
					public Integer onData(JSONObject data) throws ErrorMsgException {
						// optInt returns 0 when coins is missing or not a number.
						return data.optInt("coins");
					}
				});
	}

	/** 打赏获赠的红包放进作品，供读者领取 */
	public boolean makeRedPacket(String bookId, long rewardId) throws ErrorMsgException {
		return requestData(RequestHelper.post(String.format(MAKE_URL, bookId), RequestHelper.params("reward_id", rewardId)),
				new DataCallback<Boolean>() {
					@Override
					public Boolean onData(JSONObject data) throws ErrorMsgException {
						// The data is ignored; success is returning without an exception.
						return true;
					}
				});
	}

	/** 作品的拆红包记录，以及已拆开的总数 */
	public RedPacketBookResult getOpenRecords(int offset, int count, String bookId) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(OPEN_RECORDS_URL, bookId),
				RequestHelper.params("offset", offset, "count", count)), new DataCallback<RedPacketBookResult>() {
			@Override
			public RedPacketBookResult onData(JSONObject data) throws ErrorMsgException {
				// The same data object is read twice: its paging fields and dataset become the
				// Pagination, and red_packet_detail becomes the detail.
				RedPacketBookResult result = new RedPacketBookResult();
				result.setPagination(RequestHelper.page(data, RedPacketConsumeItem.class));
				result.setRedPacketDetail(RequestHelper.parse(data.optJSONObject("red_packet_detail"), RedPacketDetail.class));
				return result;
			}
		});
	}

	/** 给作品包红包的记录 */
	public Pagination<RedPacketMakeItem> getMakeRecords(String bookId, int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(String.format(MAKE_RECORDS_URL, bookId),
				RequestHelper.params("offset", offset, "count", count)), new DataCallback<Pagination<RedPacketMakeItem>>() {
			@Override
			public Pagination<RedPacketMakeItem> onData(JSONObject data) throws ErrorMsgException {
				return RequestHelper.page(data, RedPacketMakeItem.class);
			}
		});
	}

	/** 有红包可领的作品 */
	public Pagination<RedPacketBook> getRedPacketBooks(int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(BOOKS_URL, RequestHelper.params("offset", offset, "count", count)),
				new DataCallback<Pagination<RedPacketBook>>() {
					@Override
					public Pagination<RedPacketBook> onData(JSONObject data) throws ErrorMsgException {
						return RequestHelper.page(data, RedPacketBook.class);
					}
				});
	}
}
