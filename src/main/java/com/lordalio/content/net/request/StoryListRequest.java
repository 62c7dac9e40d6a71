/*
 * Loads one page of the user's favourited dialogue stories through requestData and returns that
 * page's stories as an ArrayList.
 */
package com.lordalio.content.net.request;

import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.ApiUrls;
import com.lordalio.content.db.model.ReadStory;
import com.lordalio.content.remote.BaseRequest;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 收藏的对话故事
 */
public class StoryListRequest extends BaseRequest {

	private static StoryListRequest instance;

	public static synchronized StoryListRequest getInstance() {
		if (instance == null) {
			instance = new StoryListRequest();
		}
		return instance;
	}

	public ArrayList<ReadStory> getFavoriteStories(int offset, int count) throws ErrorMsgException {
		return requestData(RequestHelper.get(ApiUrls.zhaomiUserFavorStorysUrl, RequestHelper.params("offset", offset, "count", count)),
				new DataCallback<ArrayList<ReadStory>>() {
					@Override
					public ArrayList<ReadStory> onData(JSONObject data) throws ErrorMsgException {
						// Wraps the dataset in a new ArrayList to match the declared return type;
						// the rest of the Pagination is discarded.
						return new ArrayList<ReadStory>(RequestHelper.page(data, ReadStory.class).getDataset());
					}
				});
	}
}
