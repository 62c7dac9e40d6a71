/*
 * Silver-coin API: the index page, a paged record list filtered by type, and gift exchange. Each
 * method hands a RequestHelper request to requestData with a lambda that maps the data object to
 * the result, parsing with RequestHelper.parse or RequestHelper.page.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.silvercoins.SilverCoinsIndex;
import com.lordalio.content.bean.silvercoins.SilverCoinsRecord;
import com.lordalio.content.remote.BaseRequest;

/**
 * 银币：首页、明细、兑换礼品
 */
public class SilverCoinsRequest extends BaseRequest {
	private static SilverCoinsRequest instance;

	public static synchronized SilverCoinsRequest getInstance() {
		if (instance == null) {
			instance = new SilverCoinsRequest();
		}
		return instance;
	}

	public SilverCoinsIndex fetchIndex() throws ErrorMsgException {
		return requestData(RequestHelper.get("https://api.novel.example/silvercoins/index.json", null),
				object -> RequestHelper.parse(object, SilverCoinsIndex.class));
	}

	/** filterType: 0全部 1收入 2支出 */
	public Pagination<SilverCoinsRecord> fetchRecords(int filterType, int offset, int count) throws ErrorMsgException {
		// offset and count page the records and type selects the filter; RequestHelper.page builds
		// the Pagination from data.
		return requestData(RequestHelper.get("https://api.novel.example/silvercoins/records.json",
				RequestHelper.params("type", filterType, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, SilverCoinsRecord.class));
	}

	public boolean exchangeGift(long giftId, long userId) throws ErrorMsgException {
		// The gift id goes in the path and the user id in the body; the lambda ignores the data,
		// so true is returned whenever requestData completes.
		return requestData(RequestHelper.post("https://api.novel.example/silvercoins/exchange/" + giftId + ".json",
				RequestHelper.params("user_id", userId)), object -> true);
	}
}
