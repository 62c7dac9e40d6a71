/*
 * Blocking reads for rankings through the inherited requestData: the list of ranking groups, and
 * one page of a single ranking's elements. The class keeps no shared instance.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.Pagination;
import com.lordalio.content.bean.rank.RankGroup;
import com.lordalio.content.remote.BaseRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜：榜单分组，一个榜单的内容
 */
public class RankListRequest extends BaseRequest {

	/** data形如{groups:[...]} */
	public List<RankGroup> getRankGroups() throws ErrorMsgException {
		return requestData(RequestHelper.get("https://i.reader.example/rank/groups.json",
				RequestHelper.params("platform", "android")),
				object -> object == null || object.optJSONArray("groups") == null ? new ArrayList<RankGroup>()
						: RequestHelper.GSON.<List<RankGroup>>fromJson(object.optJSONArray("groups").toString(),
						new TypeToken<List<RankGroup>>() {}.getType()));
	}

	/**
	 * 一个榜单的一页内容，type为榜单项的类型（书籍、用户或故事）
	 */
	public <T> Pagination<T> getRankElements(String rankId, int offset, int count, Class<T> type) throws ErrorMsgException {
		// The caller picks the element class, so the same call serves rankings with different item
		// kinds. rankId becomes the URL path segment.
		return requestData(RequestHelper.get("https://i.reader.example/rank/elements/" + rankId + ".json",
				RequestHelper.params("offset", offset, "count", count)),
				object -> RequestHelper.page(object, type));
	}
}
