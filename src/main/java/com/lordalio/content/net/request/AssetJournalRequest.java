/*
 * Fetches one page of a user's asset journal through a lazily created singleton. The inherited
 * requestData runs the GET and passes the result to a lambda that builds a Pagination of
 * AssetJournalRecord.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.incom.AssetJournalRecord;
import com.lordalio.content.remote.BaseRequest;

/**
 * 账单流水
 */
public class AssetJournalRequest extends BaseRequest {
	private static AssetJournalRequest instance;

	public static synchronized AssetJournalRequest getInstance() {
		if (instance == null) {
			instance = new AssetJournalRequest();
		}
		return instance;
	}

	/** type: all / award / reward / content / ad / withdraw */
	public Pagination<AssetJournalRecord> getJournalRecords(long userId, String type, int offset, int count) throws ErrorMsgException {
		// type filters the entries with one of the values listed above; offset and count choose
		// the page.
		return requestData(RequestHelper.get("https://api.novel.example/asset/journal/" + userId + ".json",
				RequestHelper.params("type", type, "offset", offset, "count", count)),
				object -> RequestHelper.page(object, AssetJournalRecord.class));
	}
}
