/*
 * User home, recommended follows after registration, and user level API. Each method passes a
 * RequestHelper GET to requestData with a lambda that maps the data object. getUserHome and
 * getUserLevel go through RequestHelper.parse into the nested holder classes. getRecommendUsers
 * goes through RequestHelper.GSON with a TypeToken over the users array.
 */
package com.lordalio.content.net.request;

import com.google.gson.reflect.TypeToken;
import com.ixneren.gluepudding.execption.ErrorMsgException;
import com.lordalio.content.bean.book.ReadBook;
import com.lordalio.content.bean.reward.AuthorLevelDefine;
import com.lordalio.content.bean.reward.SpenderLevelDefine;
import com.lordalio.content.bean.user.TagUser;
import com.lordalio.content.bean.user.User;
import com.lordalio.content.remote.BaseRequest;

import java.util.List;

/**
 * 用户主页、注册后的推荐关注、我的等级
 */
public class UserHomeRequest extends BaseRequest {
	private static UserHomeRequest instance;

	public static synchronized UserHomeRequest getInstance() {
		if (instance == null) {
			instance = new UserHomeRequest();
		}
		return instance;
	}

	/** 用户主页 */
	public static class UserHome {
		public TagUser user;
		public boolean followed;
		public int follow_count;
		public int fans_count;
		public List<ReadBook> books;
	}

	/** 作者等级与消费等级：当前等级、到下一级的进度（百分比）和各级的门槛 */
	public static class UserLevel {
		public int author_level;
		public float author_progress;
		public List<AuthorLevelDefine> author_levels;
		public int spender_level;
		public float spender_progress;
		public List<SpenderLevelDefine> spender_levels;
	}

	public UserHome getUserHome(String userId) throws ErrorMsgException {
		// userId is placed directly in the path; the data object is parsed into a UserHome.
		return requestData(RequestHelper.get("https://api.novel.example/user/home/" + userId + ".json", null),
				object -> RequestHelper.parse(object, UserHome.class));
	}

	public List<User> getRecommendUsers() throws ErrorMsgException {
		// RequestHelper.array extracts the users array from data, and the TypeToken gives Gson the
		// List<User> element type.
		return requestData(RequestHelper.get("https://api.novel.example/user/recommend/follow.json", null),
				object -> RequestHelper.GSON.fromJson(RequestHelper.array(object, "users"),
						new TypeToken<List<User>>() {
						}.getType()));
	}

	public UserLevel getUserLevel(long userId) throws ErrorMsgException {
		// Same pattern as getUserHome, but the id is a long and the target is UserLevel.
		return requestData(RequestHelper.get("https://api.novel.example/user/level/" + userId + ".json", null),
				object -> RequestHelper.parse(object, UserLevel.class));
	}
}
